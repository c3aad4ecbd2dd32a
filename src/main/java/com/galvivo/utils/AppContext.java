/*
 * Process-wide static holder for the application Context, the current activities, screen density
 * and a few flags. init must run before any getter that reads resources, because those getters
 * dereference appContext with no null check.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import screen.DensityUtils;

public class AppContext {
    public static Activity lastActivity;

    public static Activity topActivity;

    public static Context appContext;

    /**
     * Pixel count of one dp from DensityUtils.dp2px, stored as an int; that helper decides how
     * fractional densities are rounded.
     */
    public static int screenDensity;

    public static boolean debugMode;

    private static boolean appStarted;

    public static Application getApplication() {
        // init() gets attachBaseContext's base Context, whose application context is the app.
        return appContext instanceof Application ? (Application) appContext : (Application) appContext.getApplicationContext();
    }

    /**
     * Prefers topActivity, then lastActivity, and returns null only when neither is set.
     */
    public static Activity getCurrentActivity() {
        if (topActivity != null) {
            return topActivity ;
        }
        if (lastActivity != null) {
            return lastActivity ;
        }
        return null;
    }

    public static int getColor(int res) {
        return appContext.getResources().getColor(res);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Drawable getDrawable(int res) {
        return getResources().getDrawable(res);
    }

    public static int getInteger(int res) {
        return appContext.getResources().getInteger(res);
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getString(int res) {
        return getResources().getString(res);
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void setAppStarted(boolean appStarted) {
        AppContext.appStarted = appStarted;
    }

    private static String channel;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AppContext.channel = channel;
    }

    /**
     * Besides storing the context, init hands it to the ads module holder and computes
     * screenDensity, so it must run before either of those is used.
     */
    public static void init(Context context) {
        appContext = context;
        app.ads.util.AppContextHolder.setAppContext(context);
        screenDensity = DensityUtils.dp2px(context, 1);
    }
}
