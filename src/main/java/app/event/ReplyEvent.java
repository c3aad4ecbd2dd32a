/*
 * Event wrapping one ReplyBody in a public field, set at construction.
 */
package app.event;

import com.farsunset.cim.sdk.android.model.ReplyBody;

public class ReplyEvent {
    public ReplyBody reply;
    public ReplyEvent(ReplyBody data){
        this.reply=data;
    }
}
