/*
 * Single-method listener receiving an event type and an app id.
 */
package ads;

public interface StringEventListener {
    void onEvent(String eventType, String appId);
}
