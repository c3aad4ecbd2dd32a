/*
 * Holds one drama comment as the app receives it, together with its author and its nested replies.
 * The author's avatar sits two levels down, in UserBean and then UserDetailBean. Replies reuse
 * this same class through commentReplyList, so a thread forms a tree of DramaCommentBean objects.
 * The outer class and both nested classes implement Serializable, so a comment can be serialized
 * whole with its user and its replies; a field whose type is not Serializable would make that
 * serialization fail.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * A comment (or a reply to one) on a drama. optUp/optDown/optReport are this user's own votes;
 * commentStatus is the review state (0 = approved); show tells whether the comment is visible to others.
 */
public class DramaCommentBean implements Serializable {
    /**
     * Has no setter, like userId, commentStatus, show, read and updateTime, so these six values
     * are filled only by whatever builds the object and are read-only to the rest of the code.
     */
    private int id;
    private int movieId;
    private String movieKey;
    private int userId;
    private String commentContent;
    /**
     * Totals over all users. Together with commentDown, commentReport and commentReply they have
     * setters, so they can be changed in place next to the optUp/optDown/optReport flags; nothing
     * here keeps a count and its flag in step.
     */
    private int commentUp;
    private int commentDown;
    private int commentReport;
    private int commentReply;
    private int commentStatus;
    private boolean optUp;
    private boolean optDown;
    private boolean optReport;
    private boolean show;
    /**
     * Read-only flag with no setter; nothing in this class uses it.
     */
    private boolean read;
    /**
     * A long with no unit shown here; the class never interprets it.
     */
    private long updateTime;
    /**
     * Null unless it was set or filled in; callers that reach the avatar through
     * user.getUserDetail().getAvatar() have two possible nulls to check.
     */
    private UserBean user;
    /**
     * Each reply is a full DramaCommentBean and may carry its own list, so code that walks replies
     * should not assume a single level. The list is null until it is set.
     */
    private List<DramaCommentBean> commentReplyList;

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getMovieKey() {
        return movieKey;
    }

    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public int getUserId() {
        return userId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentUp() {
        return commentUp;
    }

    public void setCommentUp(int commentUp) {
        this.commentUp = commentUp;
    }

    public int getCommentDown() {
        return commentDown;
    }

    public void setCommentDown(int commentDown) {
        this.commentDown = commentDown;
    }

    public int getCommentReport() {
        return commentReport;
    }

    public void setCommentReport(int commentReport) {
        this.commentReport = commentReport;
    }

    public int getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(int commentReply) {
        this.commentReply = commentReply;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public boolean isOptUp() {
        return optUp;
    }

    public void setOptUp(boolean optUp) {
        this.optUp = optUp;
    }

    public boolean isOptDown() {
        return optDown;
    }

    public void setOptDown(boolean optDown) {
        this.optDown = optDown;
    }

    public boolean isOptReport() {
        return optReport;
    }

    public void setOptReport(boolean optReport) {
        this.optReport = optReport;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isRead() {
        return read;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<DramaCommentBean> getCommentReplyList() {
        return commentReplyList;
    }

    public void setCommentReplyList(List<DramaCommentBean> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }

    /** The commenter. */
    public static class UserBean implements Serializable {
        /**
         * Both names are plain strings. This class has no rule for which one to show or what to do
         * when one is missing.
         */
        private String username;
        private String nickname;
        private int level;
        /**
         * A separate object that can be null, independent of username and nickname.
         */
        private UserDetailBean userDetail;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getLevel() {
            return level;
        }

        public UserDetailBean getUserDetail() {
            return userDetail;
        }

        public void setUserDetail(UserDetailBean userDetail) {
            this.userDetail = userDetail;
        }

        /** Profile details of the commenter. */
        public static class UserDetailBean implements Serializable {
            /**
             * Only a string path or address; this class does not check it.
             */
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
