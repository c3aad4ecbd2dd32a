package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that is in one of a few states (content, loading, error); subclasses show each state.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        CONTENT,
        PROGRESS,
        ERROR
    }

    protected State state = State.CONTENT;

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public State getState() {
        return state;
    }
}
