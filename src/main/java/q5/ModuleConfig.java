package q5;

/**
 * Build-wide module settings fixed at start-up (MaxApplication.attachBaseContext).
 */
public class ModuleConfig {
    private static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}
