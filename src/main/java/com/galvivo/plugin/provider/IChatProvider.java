package com.galvivo.plugin.provider;

import android.app.Activity;

import chat.ChatController;
import chat.ChatListener;
import chat.ChatRoomInfo;

/**
 * The live chat plugin ("com.galvivo.plugin.chat.LiveChatProvider").
 */
public interface IChatProvider {
    ChatController createChatView(Activity activity);

    void configChatView(ChatController controller, ChatRoomInfo info);

    /** listener hears the chat of room roomId from now on. */
    void registerObserver(int roomId, ChatListener listener);
}
