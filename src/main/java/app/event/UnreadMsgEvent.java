/*
 * Event wrapping an UnreadMsgInfo that is set once and exposed only through a getter.
 */
package app.event;

import com.galvivo.net.data.UnreadMsgInfo;

public class UnreadMsgEvent {
    private UnreadMsgInfo info;

    public UnreadMsgEvent(UnreadMsgInfo info){
        this.info=info;
    }

    public UnreadMsgInfo getInfo() {
        return info;
    }
}
