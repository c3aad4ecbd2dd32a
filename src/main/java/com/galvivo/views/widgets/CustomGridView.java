/*
 * Places the visible children in a grid with a fixed number of columns. onMeasure gives every
 * visible child the same exact cell width, lets it choose its own height, and sums the tallest
 * child of each row plus the gaps. onLayout walks the children in the same order and places them
 * at their measured sizes, wrapping after each full row. Both passes must skip the same GONE
 * children and count columns the same way, or the rows they compute would disagree. The spacing
 * attributes are multiplied by the display density before use.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal-width cells. The number of columns is the layout's
 * android:columnCount (3 when not set); android:horizontalSpacing / android:verticalSpacing give
 * the gaps in px.
 */
public class CustomGridView extends ViewGroup {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int columns = 3;
    private int hSpacing;
    private int vSpacing;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Any columnCount below 1 becomes 1, so the division in onMeasure stays valid. The
            // spacings default to 10, and at density 3 that gives 30 px.
            columns = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "columnCount", 3));
            float density = getResources().getDisplayMetrics().density;
            hSpacing = Math.round(attrs.getAttributeIntValue(ANDROID_NS, "horizontalSpacing", 10) * density);
            vSpacing = Math.round(attrs.getAttributeIntValue(ANDROID_NS, "verticalSpacing", 10) * density);
        }
    }

    /**
     * No minimum is applied here. Callers must pass at least 1, because onMeasure divides by this
     * value.
     */
    public void setColumnCount(int columnCount) {
        this.columns = columnCount;
        requestLayout();
    }

    public void clearItems() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 330, no padding, hSpacing 15 and 3 columns give (330 - 30) / 3 = 100 px
        // per cell. A negative result is clamped to 0.
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - hSpacing * (columns - 1)) / columns);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // When a row fills, its tallest child plus one vertical gap is added to the height,
            // and the next row starts from 0.
            if (++visible % columns == 0) {
                height += rowHeight + vSpacing;
                rowHeight = 0;
            }
        }
        // A full last row already added a trailing gap, so that gap is taken back off (unless
        // there are no children at all). A partial last row adds its own height instead. Example:
        // 4 children in 3 columns with rows 50 and 40 and vSpacing 10 give 50 + 10 + 40 = 100 plus
        // padding.
        height += visible % columns == 0 ? (visible > 0 ? -vSpacing : 0) : rowHeight;
        // Width is taken from the spec as given whatever its mode; only the height is resolved
        // against the parent's constraint.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int col = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Moving one cell plus gap per child reproduces the column positions that onMeasure
            // assumed.
            x += child.getMeasuredWidth() + hSpacing;
            if (++col == columns) {
                col = 0;
                x = getPaddingLeft();
                y += rowHeight + vSpacing;
                rowHeight = 0;
            }
        }
    }
}
