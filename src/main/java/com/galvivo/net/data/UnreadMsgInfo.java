package com.galvivo.net.data;

import java.io.Serializable;

/**
 * Unread counts from /api/ex/v3/message/unRead. Passed to MessageCenterActivity as the
 * Intent extra "data", so it is Serializable.
 */
public class UnreadMsgInfo implements Serializable {
    private int commentUnreadCount;
    private int feedbackUnreadCount;

    public int getCommentUnreadCount() {
        return commentUnreadCount;
    }

    public int getFeedbackUnreadCount() {
        return feedbackUnreadCount;
    }

    /** True when any comment reply or feedback reply is still unread. */
    public boolean hasNewMsg() {
        return commentUnreadCount > 0 || feedbackUnreadCount > 0;
    }
}
