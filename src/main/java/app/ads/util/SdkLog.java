/*
 * Logging wrapper that drops every message until enable() is called. Nothing turns logging off
 * again once it is on.
 */
package app.ads.util;

import android.util.Log;

public class SdkLog {
    private static String tag = "AdsSdk";
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * This level uses the tag the caller passes, not the shared AdsSdk tag the other levels use.
     */
    public static void logWarn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
