/*
 * Draws a light gray stroked rectangle around the canvas clip bounds, then paints white lines over
 * the middle of each edge, so only the corners stay gray as short brackets. The Paint is shared:
 * draw switches its color on every call, and alpha and color filter go straight to it.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import display.DisplayUtils;

public class BorderDrawable extends Drawable {

    private int borderWidth = 1;
    private Paint paint;

    public BorderDrawable() {
        borderWidth = DisplayUtils.dpToPx(1.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke is four times the 1dp border. If dpToPx(1.0F) returns 3, the stroke is 12 px
        // and the padding in draw is 30 px.
        paint.setStrokeWidth(borderWidth * 4);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(rect, paint);
        float padding = borderWidth * 10;
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(Color.WHITE);
        // The top and left lines use 0 rather than rect.top or rect.left. The bottom and right
        // lines move in by half a stroke, so the white covers the half of the gray stroke that
        // lies inside the bounds.
        canvas.drawLine(rect.left + padding, 0, rect.right - padding, 0, paint);
        canvas.drawLine(rect.left + padding, rect.bottom - strokeWidth / 2, rect.right - padding, rect.bottom - strokeWidth / 2, paint);
        canvas.drawLine(0, rect.top + padding, 0, rect.bottom - padding, paint);
        canvas.drawLine(rect.right - strokeWidth / 2, rect.top + padding, rect.right - strokeWidth / 2, rect.bottom - padding, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
