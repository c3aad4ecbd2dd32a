/*
 * Lifecycle callbacks that keep two static activity references in AppContext current; only the
 * created, resumed, paused and destroyed events act, and each one clears a reference only while it
 * still points at the activity in question.
 */
package v4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.utils.AppContext;

/**
 * Keeps AppContext's activity references current: topActivity is the resumed activity (null when
 * none is), lastActivity the last one that was in front.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Set on creation, so a reference exists before the first resume.
        AppContext.lastActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AppContext.topActivity = activity;
        AppContext.lastActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Clears only if this activity is still on top, so a pause never wipes an activity that
        // resumed after it.
        if (AppContext.topActivity == activity) {
            AppContext.topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (AppContext.topActivity == activity) {
            AppContext.topActivity = null;
        }
        // lastActivity outlives a pause and is dropped only here, once its activity is destroyed.
        if (AppContext.lastActivity == activity) {
            AppContext.lastActivity = null;
        }
    }
}
