package app.event;

import com.galvivo.net.data.DramaCommentBean;

public class CommentEvent {
    public boolean status;
    public DramaCommentBean data;
    /**
     * data stays null when this constructor is used.
     */
    public CommentEvent(boolean status){
        this.status=status;
    }
    public CommentEvent(boolean status,DramaCommentBean data){
        this.status=status;
        this.data=data;
    }
}
