package network;

/**
 * Posted on EventBus when a request fails with an HTTP status (401: the token is no longer valid).
 */
public class NetExceptionEvent {
    private final int code;

    public NetExceptionEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
