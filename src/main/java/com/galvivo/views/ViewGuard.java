package com.galvivo.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Locks the main screen after a security error: activate() lays a blank cover over the screen
 * that takes every touch, and the host swallows Back while a type 1 guard is active.
 */
public class ViewGuard {

    /**
     * The guard that blocks the whole screen.
     */
    public static final int TYPE_BLOCK = 1;

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static boolean active;
    private static int type;
    private static WeakReference<View> coverRef = new WeakReference<>(null);

    /**
     * The screen to guard; resets any earlier guard.
     */
    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        active = false;
        type = 0;
        coverRef = new WeakReference<>(null);
    }

    public static boolean isActive() {
        return active;
    }

    public static int getType() {
        return type;
    }

    public static void activate() {
        active = true;
        type = TYPE_BLOCK;
        Activity activity = activityRef.get();
        if (activity == null || coverRef.get() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cover = new View(activity);
        cover.setBackgroundColor(Color.WHITE);
        cover.setClickable(true);
        cover.setOnTouchListener((v, event) -> true);
        decor.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        coverRef = new WeakReference<>(cover);
    }
}
