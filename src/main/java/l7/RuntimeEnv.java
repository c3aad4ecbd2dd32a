package l7;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app, taken once when the process starts (MaxApplication.attachBaseContext).
 */
public class RuntimeEnv {
    private static Context context;
    private static String packageName;
    private static boolean debuggable;

    public static void init(Context ctx) {
        context = ctx;
        packageName = ctx.getPackageName();
        ApplicationInfo info = ctx.getApplicationInfo();
        debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
