/*
 * Draws starCount grey stars side by side, then fills each one from its left edge by the share of
 * starValue that falls on it. The setters clamp their input and request a redraw, and setStarCount
 * also requests a layout. onMeasure asks for a 14 dp height and one square per star. onDraw
 * rebuilds the shared star Path for each position before painting it.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars showing a score: setStarCount stars, of which setStar (e.g. 3.5) are filled.
 */
public class RatingBar extends View {
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starCount = 5;
    private float starValue;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint.setColor(Color.LTGRAY);
        fullPaint.setColor(0xFFFFB400);
    }

    public void setStarCount(int count) {
        // At least one star is kept, which keeps the division by starCount in onDraw valid.
        starCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setStar(float value) {
        // The value is clamped to the star count at the time of the call. A later setStarCount
        // does not re-clamp it, but onDraw's per-star clamp keeps the drawing in range.
        starValue = Math.max(0, Math.min(value, starCount));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(14 * getResources().getDisplayMetrics().density);
        int height = resolveSize(size, heightMeasureSpec);
        // The requested width is one square per star: 14 dp tall with 5 stars asks for 70 dp.
        int width = resolveSize(height * starCount, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star edge fits both the height and the per-star width: width 100, height 30 and 5
        // stars give min(30, 20) = 20.
        float size = Math.min(getHeight(), getWidth() / (float) starCount);
        for (int i = 0; i < starCount; i++) {
            buildStar(i * size, size);
            canvas.drawPath(star, emptyPaint);
            // For starValue 3.5, stars 0 to 2 get fill 1, star 3 gets 0.5, and star 4 gets a
            // negative value that is clamped to 0.
            float fill = Math.max(0, Math.min(1, starValue - i));
            if (fill > 0) {
                int save = canvas.save();
                // Clipping to the left share of the cell paints the coloured star over only that
                // part of the grey one.
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(star, fullPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        // The inner points sit at 0.4 of the outer radius, which sets how deep the notches between
        // the points are.
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points alternate outer and inner at 36-degree steps, starting straight up at
            // pi/2. y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
