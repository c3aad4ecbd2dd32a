/*
 * Process-wide static slot for an Android Context. SpUtils reads it when opening preferences, so
 * setAppContext must run first.
 */
package app.ads.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
