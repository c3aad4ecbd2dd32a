/*
 * Forwards to android.util.Log: e and print use the caller's tag at error and debug level, while d
 * uses the fixed tag "App".
 */
package log;

import android.util.Log;

/**
 * The app's log lines (Android's log).
 */
public class LogHelper {
    private static final String TAG = "App";

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
