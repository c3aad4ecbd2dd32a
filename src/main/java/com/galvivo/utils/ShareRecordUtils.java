/*
 * Records when each drama was shared, under the key "share_" plus its id in KeyValueStore, and
 * checks whether that time falls today.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import app.history.KeyValueStore;
import com.galvivo.net.data.DramaBean;

public class ShareRecordUtils {

    /**
     * A null bean or no stored record gives false. The stored millis go to DateUtils.isToday,
     * which compares local calendar days; a non-numeric value makes parseLong throw.
     */
    public static boolean isSharedToday(DramaBean bean) {
        if (bean == null) {
            return false;
        }
        String timeStr = KeyValueStore.get("share_" + bean.getId());
        if (!TextUtils.isEmpty(timeStr)) {
            long dateTime = Long.parseLong(timeStr);
            return DateUtils.isToday(dateTime);
        }
        return false;
    }

    public static void markShared(DramaBean bean) {
        if (bean == null) {
            return;
        }
        KeyValueStore.put("share_" + bean.getId(), String.valueOf(System.currentTimeMillis()));
    }
}
