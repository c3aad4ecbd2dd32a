package chat;

/**
 * One chat message. A live room's: message type 1 is a text; sender type 1 is the signed-in user,
 * 0 anyone else. A watch-together room's line: the sender's avatar, name and id, format (0 text,
 * 1 other) and content.
 */
public class ChatMessage {
    private long id;
    private int roomId;
    private int messageType;
    private int senderType;
    public String userName;
    public String content;
    public String headImg;
    public int uid;
    public int format;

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
