package network;

/**
 * Posted on EventBus when the server refuses a request's signature or encryption.
 */
public class SecurityErrorEvent {
}
