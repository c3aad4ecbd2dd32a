package logging;

import android.util.Log;

import u4.LogSwitch;

/**
 * Debug logging that follows {@link LogSwitch}.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** The first argument is the tag, the others are joined with spaces into the message. */
    public static void log(Object... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            if (i > 1) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        d(String.valueOf(parts[0]), sb.toString());
    }
}
