package tracking;

import android.util.Log;

/**
 * Progress notes of background jobs (task reports ...), written to the log under "track-<tag>".
 */
public class Tracker {

    public static void log(String tag, String msg) {
        Log.i("track-" + tag, String.valueOf(msg));
    }
}
