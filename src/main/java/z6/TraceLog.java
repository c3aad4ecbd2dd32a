package z6;

import android.util.Log;

import u4.LogSwitch;

/**
 * Trace lines of the app's flow (entering and leaving the app...), under the tag "trace-<tag>".
 */
public class TraceLog {

    public static void log(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.i("trace-" + tag, String.valueOf(msg));
        }
    }
}
