package com.galvivo.net.data;

/**
 * A user level from config.user.levels: its name, the role type it applies to (-1 = guest), the daily
 * watch / download counts (negative = unlimited), the sign-in reward and whether ads are shown.
 */
public class UserLevelsModel {
    private String name;
    private int roleType;
    private int limit;
    private int signReward;
    private int watchCount;
    private int downCount;
    private boolean adEnable;

    public String getName() {
        return name;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getLimit() {
        return limit;
    }

    public int getSignReward() {
        return signReward;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public boolean isAdEnable() {
        return adEnable;
    }
}
