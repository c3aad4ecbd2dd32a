package app.event;

import com.farsunset.cim.sdk.android.model.Message;

public class MessageEvent {
    public Message msg;
    public MessageEvent(Message msg){
        this.msg=msg;
    }
}
