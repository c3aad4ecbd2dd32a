package com.galvivo.user.net;

/**
 * The signed-in user as the user APIs return it: the account (user), the profile (userDetail) and the
 * points state (pointResult).
 */
public class UserModel {
    private UserBean user;
    private UserDetailBean userDetail;
    private PointResultBean pointResult;

    public UserBean getUser() {
        return user;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public PointResultBean getPointResult() {
        return pointResult;
    }

    /** The account. */
    public static class UserBean {
        private int id;
        private String userId;
        private String username;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /** The profile. */
    public static class UserDetailBean {
        private String avatar;
        private String inviteCode;

        public String getAvatar() {
            return avatar;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }

    /** The points state: level (role type) and points. */
    public static class PointResultBean {
        private int level;
        private double point;

        public int getLevel() {
            return level;
        }

        public double getPoint() {
            return point;
        }
    }
}
