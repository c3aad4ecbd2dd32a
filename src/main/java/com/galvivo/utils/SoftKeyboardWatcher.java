/*
 * Detects the soft keyboard by checking the visible window height of the activity's content view
 * on each global layout. When the gap between the screen height for the current orientation and
 * the visible height exceeds a quarter of that height, listeners get onKeyboardShown once. When
 * the gap falls back, they get onKeyboardHidden once. addListener registers the layout listener,
 * and removeListener removes it when the last listener goes.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import screen.DensityUtils;
import display.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides ability to listen to soft keyboard state changes.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<KeyboardListener> listeners;

    private final View contentView;

    private int previousVisibleHeight;

    private boolean keyboardShown;

    private int statusBarHeight;

    private int maxScreenSide;

    private int minScreenSide;

    private boolean paddingEnabled;

    public SoftKeyboardWatcher(Activity activity) {

        listeners = new LinkedList<>();

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        statusBarHeight = DensityUtils.getStatusBarHeight(activity);
        // Both sides are kept so the screen height can be chosen by orientation later, since width
        // and height swap on rotation.
        maxScreenSide = Math.max(width, height);
        minScreenSide = Math.min(width, height);

        FrameLayout content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own root view. Before
        // setContentView it is null, and getVisibleHeight then returns 0.
        contentView = content.getChildAt(0);
    }

    private int getVisibleHeight() {
        if (contentView == null) return 0;
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // getWindowVisibleDisplayFrame gives the part of the window not covered by system UI such
        // as the keyboard.
        return r.bottom - r.top;
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
        // Resetting keyboardShown means a keyboard that is already open is reported as shown on
        // the next height change.
        keyboardShown = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * In portrait with maxScreenSide 2000, a visible height of 1200 and a 60 px status bar, the
     * offset is 2000 - 1200 + 60 = 860.
     */
    public int computeBottomOffset() {
        return ((DisplayUtils.isLandscape(contentView.getContext()) ? minScreenSide : maxScreenSide)
                - getVisibleHeight()
                + statusBarHeight);
    }

    public void removeListener(KeyboardListener listener) {
        // Unknown listeners are ignored, and the layout listener is removed only once the list is
        // empty.
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
        if (listeners.size() == 0) {
            if (contentView != null && contentView.getViewTreeObserver() != null) {
                // Before API 16 the removal method was named removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        int visibleHeight = getVisibleHeight();
        // Skipping unchanged heights keeps repeated layout passes from notifying or padding again;
        // previousVisibleHeight starts at 0.
        if (contentView == null || visibleHeight == previousVisibleHeight) {
            return;
        }
        int screenHeight = (DisplayUtils.isLandscape(contentView.getContext()) ? minScreenSide : maxScreenSide);
        int keyboardHeight = screenHeight - visibleHeight;
        // With a screen height of 2000 the threshold is 500, so a 600 px gap counts as the
        // keyboard being shown and a 400 px gap as hidden.
        if (keyboardHeight > screenHeight / 4) {
            if (!keyboardShown) {
                notifyKeyboardShown(keyboardHeight);
                keyboardShown = true;
            }
        } else {
            if (keyboardShown) {
                notifyKeyboardHidden();
                keyboardShown = false;
            }
        }

        if (paddingEnabled) {
            contentView.setPadding(0, 0, 0, computeBottomOffset());
        }

        // Stored last, so the next pass compares against the height just handled.
        previousVisibleHeight = visibleHeight;
    }

    /**
     * Simple keyboard listener interface.
     */
    public interface KeyboardListener {

        /**
         * keyboardHeight is the screen height minus the visible height, so it includes any height
         * outside the visible frame, not only the keyboard.
         */
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
