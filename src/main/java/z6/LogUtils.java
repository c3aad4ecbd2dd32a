package z6;

import android.util.Log;

import u4.LogSwitch;

/**
 * Tagged logcat output. Debug and info lines follow {@link LogSwitch}; warnings and errors always
 * go out.
 */
public class LogUtils {
    private static final String TAG = "App";

    public static void d(String msg) {
        logDebug(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** The address of an image being loaded. */
    public static void logUrl(String url) {
        logDebug("ImageUrl", url);
    }
}
