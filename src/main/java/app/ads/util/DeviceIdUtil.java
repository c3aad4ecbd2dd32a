/*
 * Derives a device id from the Android ID and keeps it both in memory and in the default SpUtils
 * store. Later launches reuse the stored copy before reading the Android ID again.
 */
package app.ads.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdUtil {
    private static String androidId = "";
    private static String deviceId = "";
    private static String deviceIdKey = "KEY_DEVICE_ID";
    public static String defaultDeviceId = "0000000000000000";

    private static String readAndroidId(Context ct) {
        return Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context ct) {
        // 取Android ID的前15个字符作为deviceId，并存储在本地
        if (TextUtils.isEmpty(deviceId)) {
            SpUtils sp = SpUtils.getDefault();
            String savedId = sp.getString(deviceIdKey, defaultDeviceId);
            // A missing entry comes back as defaultDeviceId, so that value and an empty one both
            // count as absent.
            if (!TextUtils.isEmpty(savedId) && !defaultDeviceId.equals(savedId)) {
                deviceId = savedId;
                return deviceId;
            }

            String androidId = getAndroidId(ct);
            if (!TextUtils.isEmpty(androidId)) {
                // A 16-character Android ID becomes its first 15 characters. A shorter or null one
                // stores nothing, so an empty id is returned and the next call retries.
                if (androidId.length() >= 16) {
                    androidId = androidId.substring(0, 15);
                    deviceId = androidId;
                    sp.putString(deviceIdKey, androidId);
                }
            }
        }
        return deviceId;
    }


    public static String getAndroidId(Context ct) {
        // A null or empty read is not cached and is read again on the next call.
        if (TextUtils.isEmpty(androidId)) {
            androidId = readAndroidId(ct);
        }
        return androidId;
    }
}
