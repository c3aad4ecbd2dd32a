package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import drawer.DrawerCloseListener;
import drawer.OnDrawerListener;

/**
 * A panel that slides up over the page (state UP) and back down (DOWN); an OnDrawerListener also
 * hears when it has opened.
 */
public class DrawerView extends FrameLayout {

    public enum STATE {
        UP,
        DOWN
    }

    private STATE state = STATE.DOWN;

    public DrawerView(Context context) {
        super(context);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public STATE getState() {
        return state;
    }

    public void open(DrawerCloseListener listener) {
        state = STATE.UP;
        setVisibility(VISIBLE);
        if (listener instanceof OnDrawerListener) {
            ((OnDrawerListener) listener).onOpened(this);
        }
    }

    public void close(DrawerCloseListener listener) {
        collapse();
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    /** Down at once. */
    public void collapse() {
        state = STATE.DOWN;
        setVisibility(GONE);
    }
}
