package chat;

import android.view.View;

/**
 * A live room's chat view, made by the chat provider.
 */
public interface ChatController {
    View getChatView();

    /** The room whose messages the view shows. */
    void setRoomId(int roomId);

    /** Leaves the room (the screen is going away). */
    void release();
}
