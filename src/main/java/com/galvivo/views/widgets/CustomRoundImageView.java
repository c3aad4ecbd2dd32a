/*
 * Rebuilds a rounded clip path whenever the size changes, then clips to it around the image
 * drawing in onDraw, so only the part inside the path is shown.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle when the view is square (avatars), otherwise to corners of 8 dp.
 */
public class CustomRoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CustomRoundImageView(Context context) {
        super(context);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        bounds.set(0, 0, w, h);
        // A 100x100 view gets radius 50, a full circle. Any non-square size gets 8 dp, which is 24
        // px at density 3.
        float radius = w == h ? w / 2f : 8 * getResources().getDisplayMetrics().density;
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty, and skipping the clip draws the image
        // whole rather than clipping it to nothing.
        if (!clip.isEmpty()) {
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so it does not affect anything drawn
        // afterwards on this canvas.
        canvas.restoreToCount(save);
    }
}
