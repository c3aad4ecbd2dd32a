package app.event;

import com.farsunset.cim.sdk.android.model.ReplyBody;

public class ReplyEvent {
    public ReplyBody data;
    public ReplyEvent(ReplyBody data){
        this.data=data;
    }
}
