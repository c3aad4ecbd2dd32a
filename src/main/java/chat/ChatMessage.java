package chat;

/** One chat line of a room: sender's avatar, name and id, format (0 text, 1 other) and content. */
public class ChatMessage {
    public String headImg;
    public String userName;
    public int uid;
    public int format;
    public String content;
}
