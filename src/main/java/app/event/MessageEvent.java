/*
 * Event wrapping one received Message object in a public field.
 */
package app.event;

import com.farsunset.cim.sdk.android.model.Message;

public class MessageEvent {
    public Message message;
    public MessageEvent(Message msg){
        this.message=msg;
    }
}
