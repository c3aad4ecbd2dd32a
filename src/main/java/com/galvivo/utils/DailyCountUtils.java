/*
 * Keeps daily play and download quotas in shared preferences, one string per quota shaped as
 * "timestamp_limit_remaining". resetDailyCounts picks the limits for the user's level from config
 * (5 each by default). It rewrites both strings when either is missing, when the stored day isn't
 * today, or when a limit changed. The getters read back the remaining part, or -1 when the stored
 * limit is -1.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

import java.util.List;

import config.ConfigManager;

public class DailyCountUtils {

    /**
     * 获取当天的可下载次数
     *
     * @return 如果返回 -1 代表不限制
     */
    public static int getDownCount() {
        // A missing or malformed value gives limit 0 and count 0, so before the first reset the
        // result is 0, not unlimited.
        String content = SharedPrefsHelper.getInstance().getString("sp_down_count_key", null);
        int limit = parseLimit(content);
        if (limit == -1) {
            return -1;
        }
        return parseCount(content);
    }

    /**
     * 获取当天的可播放次数
     *
     * @return 如果返回 -1 代表不受限制 其他值为今天的次数
     */
    public static int getPlayCount() {
        String content = SharedPrefsHelper.getInstance().getString("sp_play_count_key", null);
        int limit = parseLimit(content);
        if (limit == -1) {
            return -1;
        }
        return parseCount(content);
    }

    /**
     * 生成SP保存的字符串
     *
     * @param limitCount  次数限制 -1 为不限制
     * @param remainCount 剩余的次数
     * @return 要保存的字符串
     */
    private static String buildCountValue(int limitCount, int remainCount) {
        // For limit 5 this gives "T_5_5", where T is the current time in milliseconds. In this
        // class it is only called with the remaining count equal to the limit.
        return System.currentTimeMillis() + "_" + limitCount + "_" + remainCount;

    }

    /**
     * 获取当前剩余的 次数
     *
     * @param countValue 保存的 SP 信息内容
     * @return 剩余的计数
     */
    private static int parseCount(String countValue) {
        if (TextUtils.isEmpty(countValue)) {
            return 0;
        }
        // A field that is not a number makes Integer.parseInt throw NumberFormatException, which
        // isn't caught here; parseLimit and parseTimestamp behave the same way.
        String[] fields = countValue.split("_");
        if (fields == null || fields.length < 3) {
            return 0;
        }
        return Integer.parseInt(fields[2]);
    }

    /**
     * 获取计数的限制值
     *
     * @param countValue 保存的 SP 信息内容
     * @return 获取计数的限制值
     */
    private static int parseLimit(String countValue) {
        if (TextUtils.isEmpty(countValue)) {
            return 0;
        }
        String[] fields = countValue.split("_");
        if (fields == null || fields.length < 3) {
            return 0;
        }
        return Integer.parseInt(fields[1]);
    }

    /**
     * 获取保存内容的时间戳
     *
     * @param countValue 保存的 SP 信息内容
     */
    private static long parseTimestamp(String countValue) {
        if (TextUtils.isEmpty(countValue)) {
            return 0;
        }
        String[] fields = countValue.split("_");
        if (fields == null || fields.length < 3) {
            return 0;
        }
        return Long.parseLong(fields[0]);
    }

    /**
     * 重置用户的播放或下载次数，每天执行重置操作
     */
    public static void resetDailyCounts() {
        int playLimit = 5;
        int downLimit = 5;
        List<UserLevelsModel> levels = ConfigManager.getInstance().getList("config.user.levels", UserLevelsModel.class, AppConstants.getUserLevels());
        UserModel userInfo = UserProvider.getInstance().getUserInfo();
        if (userInfo != null && levels != null) {
            for (UserLevelsModel model : levels) {
                // 更新可播放次数和可下载次数
                if (model.getRoleType() == userInfo.getPointResult().getLevel()) {
                    playLimit = model.getWatchCount();
                    downLimit = model.getDownCount();
                }
            }
        }
        String playValue, downValue;

        // 播放计数保存信息
        playValue = SharedPrefsHelper.getInstance().getString("sp_play_count_key", null);

        // 下载计数保存信息
        downValue = SharedPrefsHelper.getInstance().getString("sp_down_count_key", null);

        // If either value is missing, both are rewritten, so the two quotas always share one
        // timestamp.
        if (TextUtils.isEmpty(playValue) || TextUtils.isEmpty(downValue)) {
            // 直接重置状态
            SharedPrefsHelper.getInstance().putString("sp_play_count_key", buildCountValue(playLimit, playLimit));
            SharedPrefsHelper.getInstance().putString("sp_down_count_key", buildCountValue(downLimit, downLimit));
            return;
        }

        // Only the play value's timestamp decides the day, since both values are always written
        // together.
        long lastTime = parseTimestamp(playValue);
        int lastDownLimit = parseLimit(downValue);
        int lastPlayLimit = parseLimit(playValue);
        // 判断是否为今天
        if (DateUtils.isToday(lastTime) && lastPlayLimit == playLimit && lastDownLimit == downLimit) {
            return;
        }

        // 保存新重置的的计数
        SharedPrefsHelper.getInstance().putString("sp_play_count_key", buildCountValue(playLimit, playLimit));
        SharedPrefsHelper.getInstance().putString("sp_down_count_key", buildCountValue(downLimit, downLimit));
    }
}
