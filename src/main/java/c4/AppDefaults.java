package c4;

/**
 * Built-in defaults used when the remote config says nothing.
 */
public class AppDefaults {
    /** Whether casting to a TV (the cast provider) is offered. */
    public static boolean castEnabled = true;
    /** Card style: 1 = new (wide) style, anything else the classic style (config.app.style). */
    public static int appStyle = 0;
}
