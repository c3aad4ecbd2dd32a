/*
 * Derives points, level name, sign-in reward and ad setting for the current user. Levels come from
 * config.user.levels, falling back to AppConstants.getUserLevels. A user's level is the first
 * entry whose roleType equals getPointResult().getLevel(). Guests and users without a point result
 * get fallbacks: the default level label, locally stored sign points, the roleType -1 reward, and
 * ads on. isSignedToday compares calendar days against the locally stored last sign time.
 */
package com.galvivo.utils;

import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import config.ConfigManager;

public class UserPointsUtils {
    /**
     * Codes 1 to 4 select normal play, normal download, VIP play and VIP download costs from
     * config.points.consume; any other code costs 1.
     */
    public static int getConsumePoints(int consumeType) {
        UserConsumeModel usrConsume = ConfigManager.getInstance().getConfig("config.points.consume", UserConsumeModel.class, AppConstants.getUserConsumeConfig());
        switch (consumeType) {
            case 1:
                return usrConsume.getNormalPlay();
            case 2:
                return usrConsume.getNormalDownload();
            case 3:
                return usrConsume.getVipPlay();
            case 4:
                return usrConsume.getVipDownload();
            default:
                return 1;
        }
    }

    /**
     * The default label is also returned when no level matches the user's level.
     */
    public static String getUserLevelName() {
        if (!UserProvider.getInstance().isLogin()) {
            return "普通游客";
        } else {
            UserModel userInfo = UserProvider.getInstance().getUserInfo();
            if (userInfo.getPointResult() == null) {
                return "普通游客";
            } else {
                List<UserLevelsModel> levels = ConfigManager.getInstance().getList("config.user.levels", UserLevelsModel.class, AppConstants.getUserLevels());
                Iterator<UserLevelsModel> levelIter = levels.iterator();
                while (levelIter.hasNext()) {
                    UserLevelsModel level = levelIter.next();
                    if (level.getRoleType() == userInfo.getPointResult().getLevel()) {
                        return level.getName();
                    }
                }
                return "普通游客";
            }
        }
    }

    /**
     * Guests read the locally stored sign points, default 0; logged-in users get the server point
     * value cast to int, or 0 without a point result.
     */
    public static int getUserPoints() {
        if (!UserProvider.getInstance().isLogin()) {
            return SharedPrefsHelper.getInstance().getInt(AppPreferenceKeys.signPointsKey, 0);
        } else {
            return UserProvider.getInstance().getUserInfo().getPointResult() == null ? 0 : (int) UserProvider.getInstance().getUserInfo().getPointResult().getPoint();
        }
    }

    /**
     * Levels are read before the login check because both branches search them. Guests use the
     * first level with roleType -1. Logged-in users use their matching level, and either case
     * returns 0 when nothing matches.
     */
    public static int getSignReward() {
        List<UserLevelsModel> levels = ConfigManager.getInstance().getList("config.user.levels",
                UserLevelsModel.class, AppConstants.getUserLevels());
        if (!UserProvider.getInstance().isLogin()) {
            Iterator<UserLevelsModel> guestIter = levels.iterator();
            UserLevelsModel guestLevel;
            do {
                if (!guestIter.hasNext()) {
                    return 0;
                }

                guestLevel = guestIter.next();
            } while (guestLevel.getRoleType() != -1);

            return guestLevel.getSignReward();
        }
        UserModel resp = UserProvider.getInstance().getUserInfo();
        if (resp.getPointResult() == null) {
            return 0;
        }

        Iterator<UserLevelsModel> userIter = levels.iterator();
        UserLevelsModel level;
        do {
            if (!userIter.hasNext()) {
                return 0;
            }

            level = userIter.next();
        } while (level.getRoleType() != resp.getPointResult().getLevel());

        return level.getSignReward();
    }

    /**
     * Ads stay on unless the user's matching level turns them off.
     */
    public static boolean isAdEnabled() {
        if (!UserProvider.getInstance().isLogin()) {
            return true;
        } else {
            UserModel userInfo = UserProvider.getInstance().getUserInfo();
            if (userInfo.getPointResult() == null) {
                return true;
            } else {
                List<UserLevelsModel> levels = ConfigManager.getInstance().getList("config.user.levels", UserLevelsModel.class, AppConstants.getUserLevels());
                Iterator<UserLevelsModel> levelIter = levels.iterator();
                boolean isAdEnabled = true;
                while (levelIter.hasNext()) {
                    UserLevelsModel level = levelIter.next();
                    if (level.getRoleType() == userInfo.getPointResult().getLevel()) {
                        isAdEnabled = level.isAdEnable();
                        break;
                    }
                }
                return isAdEnabled;
            }
        }
    }

    /**
     * Formats both the stored millisecond time and now as yyyyMMdd in the default time zone, so
     * signing at 23:59 reads as false at 00:01. A missing value of 0 formats as the day of time
     * zero, which reads as not signed.
     */
    public static boolean isSignedToday() {
        long lastSignedTime = SharedPrefsHelper.getInstance().getLong(AppPreferenceKeys.signFlagKey, 0L);
        Date toDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String today = formatter.format(toDate);
        Date from = new Date(lastSignedTime);
        String lastSignDay = formatter.format(from);
        return lastSignDay.equals(today);
    }
}
