package playlog;

import android.util.Log;

/**
 * Log of the player's events (tag "PlayLog").
 */
public class PlayLog {
    public static void d(String msg) {
        Log.d("PlayLog", msg);
    }
}
