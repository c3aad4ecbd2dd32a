/*
 * Shows the items one at a time in a single text view and rotates through them on the main-thread
 * handler. setScrollItems copies the list, adds the text view once at full size, shows the start
 * item and calls startMarquee, which posts the next runnable after intervalMs; that runnable then
 * reposts itself. The shared index is what both the rotation and the tap listener read, so a tap
 * always reports the item currently on screen. stopMarquee and detaching from the window remove
 * any pending post, which ends the rotation.
 */
package com.galvivo.views.scroll_text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.galvivo.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one text of its items at a time, moving to the next every interval; a tap hands the shown
 * item to the callback (onResult(0, item)).
 */
public class ScrollTextView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ScrollTextItem> items = new ArrayList<>();
    private ScrollItemFlowView textView;
    private ResultCallback callback;
    private int index;
    private int intervalMs;
    /**
     * Advances cyclically: with 3 items and index 2, (2 + 1) % 3 gives 0, back to the first item.
     * It reposts only while items is non-empty, so an emptied list stops the cycle at the next
     * tick.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!items.isEmpty()) {
                show((index + 1) % items.size());
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view the items are shown in (made on first use).
     */
    public ScrollItemFlowView getScrollItemFlowView() {
        // A fresh view is built on each call; setScrollItems calls this only while textView is
        // null, so one view is kept for the life of this layout.
        ScrollItemFlowView view = new ScrollItemFlowView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Whether the items change by themselves without a marquee (otherwise each item stays until
     * its marquee has run).
     */
    public boolean getAutoScrollEnabled() {
        return true;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setScrollItems(List<ScrollTextItem> list, int startIndex, int intervalMs) {
        items.clear();
        items.addAll(list);
        this.intervalMs = intervalMs;
        if (textView == null) {
            textView = getScrollItemFlowView();
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setOnClickListener(v -> {
                if (callback != null && !items.isEmpty()) {
                    callback.onResult(0, items.get(index));
                }
            });
        }
        // Clamps a too-large start to the last item: startIndex 7 with 3 items shows index 2. An
        // empty list shows index 0 with empty text.
        show(items.isEmpty() ? 0 : Math.min(startIndex, items.size() - 1));
        startMarquee();
    }

    private void show(int i) {
        index = i;
        textView.setText(items.isEmpty() ? "" : items.get(i).txt);
    }

    public void startMarquee() {
        // Removing first keeps at most one pending post, so repeated calls never stack cycles that
        // would rotate faster than intervalMs.
        handler.removeCallbacks(next);
        // A single item or a non-positive interval never rotates. Selection is still set, which is
        // what lets a TextView that uses marquee ellipsizing scroll its text.
        if (items.size() > 1 && intervalMs > 0) {
            handler.postDelayed(next, intervalMs);
        }
        if (textView != null) {
            textView.setSelected(true);
        }
    }

    public void stopMarquee() {
        handler.removeCallbacks(next);
        if (textView != null) {
            textView.setSelected(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the posts before detaching means the main-looper handler no longer holds a
        // runnable that would keep updating this view.
        stopMarquee();
        super.onDetachedFromWindow();
    }
}
