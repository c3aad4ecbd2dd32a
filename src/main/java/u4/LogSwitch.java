package u4;

/**
 * The app-wide switch for verbose logs (z6.LogUtils debug/info, logging.Logger, z6.TraceLog).
 * Warnings and errors are always written.
 */
public class LogSwitch {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
