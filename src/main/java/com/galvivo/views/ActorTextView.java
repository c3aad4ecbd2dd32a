/*
 * A TextView with the standard constructors and no behaviour of its own, so the cast line keeps
 * every TextView feature.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The cast of a drama in one line.
 */
public class ActorTextView extends TextView {
    public ActorTextView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML, with attrs carrying the layout's attributes.
     */
    public ActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
