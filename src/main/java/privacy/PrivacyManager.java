package privacy;

import android.util.Log;

/**
 * Privacy handling of device data. In debug mode the device facts the app sends are logged so
 * that they can be checked.
 */
public class PrivacyManager {
    private static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
        Log.i("PrivacyManager", "privacy debug " + (on ? "on" : "off"));
    }
}
