/*
 * A text view used as the splash screen's text line. It adds nothing to AppCompatTextView and
 * passes every constructor argument straight to it.
 */
package com.galvivo.views.widgets.effect_text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The splash's text line (a TextView).
 */
public class EffectTextView extends AppCompatTextView {
    public EffectTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form to pass the XML attributes.
     */
    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
