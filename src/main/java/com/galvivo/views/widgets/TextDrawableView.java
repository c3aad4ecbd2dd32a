package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a drawable beside it (the drawables come from XML).
 */
public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
