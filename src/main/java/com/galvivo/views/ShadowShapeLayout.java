/*
 * A FrameLayout whose background is a single GradientDrawable with 6 dp corners. setBgColor
 * changes that drawable's fill in place.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame on a rounded background of one colour.
 */
public class ShadowShapeLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public ShadowShapeLayout(Context context) {
        this(context, null);
    }

    public ShadowShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With density 3 the corner radius is 18 px.
        background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setBgColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
