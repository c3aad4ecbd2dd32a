package v4;

import app.event.ObjectIntEvent;
import u6.EventMessage;

/**
 * A tab fragment of the main screen that takes part in Back handling and gets the main screen's
 * events.
 */
public interface EventCallback {
    /**
     * Returns true when the fragment consumed Back.
     */
    boolean onBackPressed();

    void onObjectIntEvent(ObjectIntEvent event);

    void onEventMessage(EventMessage event);
}
