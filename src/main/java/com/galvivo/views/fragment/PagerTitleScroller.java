package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The scrolling row of page titles above a pager. It draws through its listener (the host) on top
 * of the titles, with the pager's scroll position.
 */
public class PagerTitleScroller extends HorizontalScrollView {

    public interface OnTabScrollListener {
        void onTabScroll(PagerTitleScroller host, Canvas canvas, int dark, float position, int offset);
    }

    private final LinearLayout titleLayout;
    private OnTabScrollListener listener;
    private float position;

    public PagerTitleScroller(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        titleLayout = new LinearLayout(context);
        addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabScrollListener(OnTabScrollListener l) {
        listener = l;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public View getTitleAt(int index) {
        return titleLayout.getChildAt(index);
    }

    /**
     * The pager's position (page index plus the fraction scrolled towards the next page).
     */
    public void setScrollPosition(float position) {
        this.position = position;
        View current = getTitleAt((int) position);
        if (current != null) {
            smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        }
        invalidate();
    }

    public float getScrollPosition() {
        return position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (listener != null) {
            listener.onTabScroll(this, canvas, 0, position, getScrollX());
        }
    }
}
