// Stand-in for the Umeng analytics class com.umeng.analytics.MobclickAgent, which is not served. It
// keeps the setting; no crash handler is installed.
package com.umeng.analytics;

public class MobclickAgent {
    private static boolean catchUncaughtExceptions = true;

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
