package com.galvivo.engineer;

import android.util.Log;

/**
 * Debug logs of the app modules; written only while enabled (engineer/debug mode).
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
        }
    }
}
