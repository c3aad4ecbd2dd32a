/*
 * Shows a text with a left icon set through setDrawableLeft and tinted through setDrawableColor,
 * which works on the icon last passed in.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with an icon on its left that can be swapped and tinted.
 */
public class TextDrawableView extends AppCompatTextView {
    private Drawable drawableLeft;

    public TextDrawableView(Context context) {
        this(context, null);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableLeft(Drawable drawable) {
        drawableLeft = drawable;
        // Intrinsic bounds means callers need not set the drawable's bounds themselves.
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setDrawableColor(int color) {
        if (drawableLeft != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other uses
            // of the same resource. SRC_IN keeps the icon's shape and alpha and replaces its
            // colour.
            drawableLeft.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
