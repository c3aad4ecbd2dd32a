package chat;

/**
 * One message of a live room's chat: message type 1 is a text; sender type 1 is the signed-in
 * user, 0 anyone else.
 */
public class ChatMessage {
    private long id;
    private int roomId;
    private int messageType;
    private int senderType;
    private String userName;
    private String content;

    public long getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getSenderType() {
        return senderType;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
