package com.galvivo.utils.swip;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import swipe.SwipeCallback;

/**
 * A page that can be swiped back (closed by a swipe from the left edge): its content view and the
 * listeners that follow the swipe.
 */
public class SwipeBackPage {
    private final Activity activity;
    private final List<SwipeCallback> listeners = new ArrayList<>();

    public SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public View getContentView() {
        return activity.findViewById(android.R.id.content);
    }

    public void addListener(SwipeCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SwipeCallback listener) {
        listeners.remove(listener);
    }
}
