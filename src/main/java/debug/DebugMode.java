package debug;

import android.util.Log;

import u4.LogSwitch;

/**
 * Debug mode of the running process (turned on by the splash screen in engineer/debug builds):
 * verbose logs are switched on with it.
 */
public class DebugMode {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
        LogSwitch.setEnabled(on);
        Log.i("DebugMode", "debug mode " + (on ? "on" : "off"));
    }
}
