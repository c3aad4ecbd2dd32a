package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvivo.utils.DramaUtils;

/**
 * A number that rolls from its previous value to a new one.
 */
public class RollingNumberTextView extends AppCompatTextView {
    private float number;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows value; with animate the shown number rolls there from the previous value.
     */
    public void setNumber(float value, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        float from = number;
        number = value;
        if (!animate || from == value) {
            setText(DramaUtils.formatDecimal(value));
            return;
        }
        animator = ValueAnimator.ofFloat(from, value);
        animator.setDuration(600);
        animator.addUpdateListener(a -> setText(DramaUtils.formatDecimal((float) a.getAnimatedValue())));
        animator.start();
    }
}
