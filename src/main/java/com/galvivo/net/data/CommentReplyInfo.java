package com.galvivo.net.data;

/**
 * A reply to one of the user's comments (/api/ex/v3/message/comment/replyList): the original comment and the reply.
 */
public class CommentReplyInfo {
    private int id;
    private int movieId;
    private boolean read;
    private DramaCommentBean originComment;
    private DramaCommentBean replyComment;

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public boolean isRead() {
        return read;
    }

    public DramaCommentBean getOriginComment() {
        return originComment;
    }

    public DramaCommentBean getReplyComment() {
        return replyComment;
    }
}
