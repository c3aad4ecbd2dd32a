package com.galvivo.engineer;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.AppContext;

/**
 * Engineer-mode switches. The debug switch is kept in the preferences file "engineer", so a build
 * put into engineer mode (see {@link EngineerHelper}) starts in it again.
 */
public class AppConfig {
    private static final String PREFS = "engineer";
    private static final String KEY_DEBUG = "is_debug";
    private static AppConfig instance;

    /** Debug mode: debug logs, privacy and debug features on (read by the splash screen). */
    public boolean isDebug;
    /** DebugLog output of the core modules. */
    public boolean logEnabled;
    /** Whether the account screen offers to log out. */
    public boolean logoutVisible = true;
    /** The install channel the app was shipped in. */
    public String channel;

    private AppConfig() {
        Context context = AppContext.getContext();
        if (context != null) {
            isDebug = prefs(context).getBoolean(KEY_DEBUG, false);
            logEnabled = isDebug;
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Turns debug mode on or off now and for the next starts. */
    void setDebug(boolean debug) {
        isDebug = debug;
        logEnabled = debug;
        Context context = AppContext.getContext();
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_DEBUG, debug).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
