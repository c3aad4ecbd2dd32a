package app.event;

import com.galvivo.net.data.DramaCommentBean;

public class CommentEvent {
    public boolean success;
    public DramaCommentBean comment;
    /**
     * comment stays null when this constructor is used.
     */
    public CommentEvent(boolean status){
        this.success=status;
    }
    public CommentEvent(boolean status,DramaCommentBean data){
        this.success=status;
        this.comment=data;
    }
}
