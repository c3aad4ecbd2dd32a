package events;

/** The play timer ran out: the app closes itself. */
public class AutoCloseAppEvent {
}
