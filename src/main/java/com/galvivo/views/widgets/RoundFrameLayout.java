/*
 * Clips the children to a rounded rectangle. RoundCornerParams stores each corner radius twice, in
 * the eight-value x/y order that Path.addRoundRect takes, and invalidates its owner. dispatchDraw
 * rebuilds the path from the current size and radii on every draw and clips the children's drawing
 * to it.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that clips its children to rounded corners (roundCornerParams).
 */
public class RoundFrameLayout extends FrameLayout {

    /** The corner radii, top-left, top-right, bottom-right, bottom-left. */
    public static class RoundCornerParams {
        /**
         * Package-visible so dispatchDraw can read it directly. The values are x/y pairs for
         * top-left, top-right, bottom-right and bottom-left.
         */
        final float[] radii = new float[8];
        private final RoundFrameLayout owner;

        RoundCornerParams(RoundFrameLayout owner) {
            this.owner = owner;
        }

        public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            float[] r = {topLeft, topRight, bottomRight, bottomLeft};
            for (int i = 0; i < 4; i++) {
                // setCornerRadii(8, 8, 0, 0) gives {8, 8, 8, 8, 0, 0, 0, 0}, which rounds only the
                // top corners.
                radii[i * 2] = r[i];
                radii[i * 2 + 1] = r[i];
            }
            owner.invalidate();
        }
    }

    public final RoundCornerParams roundCornerParams = new RoundCornerParams(this);
    private final Path clip = new Path();

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilding on every draw follows size changes without a separate size hook.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundCornerParams.radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // Only the children's drawing passes through here; the frame's own background is drawn
        // before dispatchDraw and is not clipped.
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
