package com.galvivo.net.data;

/**
 * A reply to the user's feedback (/api/ex/v3/message/getReplyList): the original feedback and the reply.
 */
public class FeedbackReplyInfo {
    private int id;
    private boolean read;
    private RespFeedback.DataBean originComment;
    private RespFeedback.DataBean replyComment;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public RespFeedback.DataBean getOriginComment() {
        return originComment;
    }

    public RespFeedback.DataBean getReplyComment() {
        return replyComment;
    }
}
