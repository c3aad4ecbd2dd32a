/*
 * Holds the room fields the chat view displays, filled through setters. Getters exist only for
 * uicon, des and name.
 */
package chat;

/**
 * What the chat view shows of its room above the messages.
 */
public class ChatRoomInfo {
    private String imgBg;
    private String uicon;
    private String des;
    private String name;
    private int status;

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUicon() {
        return uicon;
    }

    public String getDes() {
        return des;
    }

    public String getName() {
        return name;
    }
}
