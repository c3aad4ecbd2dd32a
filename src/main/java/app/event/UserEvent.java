/*
 * Event wrapping one UserVO proto message in a public field.
 */
package app.event;

import com.base.model.proto.UserProto;

public class UserEvent {
    public UserProto.UserVO user;
    public UserEvent(UserProto.UserVO data){
        this.user=data;
    }
}
