package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an icon beside it (compound drawable), used as a small button.
 */
public class TextDrawableView extends TextView {
    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tints the icons. */
    public void setDrawableColor(int color) {
        for (android.graphics.drawable.Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setTint(color);
            }
        }
    }
}
