package app.event;

import com.base.model.proto.UserProto;

public class UserEvent {
    public UserProto.UserVO data;
    public UserEvent(UserProto.UserVO data){
        this.data=data;
    }
}
