/*
 * Holds a fraction clamped to 0..1 and redraws when it changes. onDraw paints a full-width rounded
 * track and then a bar from the left edge whose length is the inner width times that fraction,
 * both inside the padding.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal progress bar: the filled share (setPercent, 0..1) in the bar colour over a
 * faint track.
 */
public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x1F000000);
        barPaint.setColor(0xFF2F9BFF);
    }

    /**
     * The filled share, clamped to 0..1.
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding takes up the whole view, there is nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the inner height gives rounded pill ends. Example: inner width 200,
        // height 8 and percent 0.25 give a 50 px bar with radius 4.
        float radius = h / 2f;
        canvas.drawRoundRect(left, top, left + w, top + h, radius, radius, trackPaint);
        // At zero only the track is drawn.
        if (percent > 0f) {
            canvas.drawRoundRect(left, top, left + w * percent, top + h, radius, radius, barPaint);
        }
    }
}
