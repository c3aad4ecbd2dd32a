/*
 * Draws maxIndex dots in one horizontal row across the view, painting the dot at currentIndex
 * white; each setter stores its value and invalidates so onDraw repaints.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, the current one highlighted.
 */
public class CustomIndexDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxIndex;
    private int currentIndex;

    public CustomIndexDotView(Context context) {
        this(context, null);
    }

    public CustomIndexDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        float step = r * 3;
        // The dot diameter equals the view height, and centres sit 3 radii apart. Example: height
        // 10, maxIndex 4 and width 100 give r 5, step 15 and centres at 25, 40, 55 and 70.
        float start = (getWidth() - step * maxIndex) / 2f + r;
        for (int i = 0; i < maxIndex; i++) {
            // A currentIndex outside 0..maxIndex-1 leaves every dot grey.
            paint.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * step, r, r, paint);
        }
    }
}
