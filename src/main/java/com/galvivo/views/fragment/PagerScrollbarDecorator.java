package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

/**
 * Works out where the scroll bar under the current title stands (between two titles while the
 * pager scrolls) and has the callback draw it there.
 */
public class PagerScrollbarDecorator {

    public interface DrawCallback {
        void drawScrollbar(Canvas canvas, int left, int top, int right, int bottom);
    }

    private DrawCallback callback;

    public void setCallback(DrawCallback callback) {
        this.callback = callback;
    }

    public void draw(PagerTitleScroller host, Canvas canvas, int dark, float position) {
        int index = (int) position;
        View current = host.getTitleAt(index);
        if (current == null || callback == null) {
            return;
        }
        float fraction = position - index;
        int left = current.getLeft();
        int right = current.getRight();
        View next = host.getTitleAt(index + 1);
        if (next != null && fraction > 0) {
            left += (int) ((next.getLeft() - left) * fraction);
            right += (int) ((next.getRight() - right) * fraction);
        }
        callback.drawScrollbar(canvas, left, host.getHeight() - host.getPaddingBottom(), right, host.getHeight());
    }
}
