package chat;

import com.galvivo.plugin.chat.MessageException;

/**
 * Hears a live room's chat: the connection, messages of others, room events and the user's own
 * sent messages.
 */
public interface ChatListener {
    void onConnectionSuccess();

    void onConnectionError(MessageException e);

    void onJoinFailed(ChatMessage message, MessageException e);

    void onMessageReceived(ChatMessage message);

    void onMessageEvent(ChatMessage message);

    void onMessageSent(ChatMessage message);
}
