package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import drawer.OnDrawerListener;

/**
 * A panel at the edge of a screen (e.g. the edit bar of a list) that opens and closes; the
 * listener hears when it has opened or closed.
 */
public class DrawerView extends FrameLayout {

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open(OnDrawerListener listener) {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    public void close(OnDrawerListener listener) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onClosed(this);
        }
    }
}
