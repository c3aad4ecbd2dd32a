package event;

/**
 * Posted on EventBus when a feedback was submitted successfully.
 */
public class FeedbackSubmittedEvent {
}
