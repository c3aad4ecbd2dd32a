package com.galvivo.base;

import android.view.MotionEvent;

/**
 * A secondary screen that closes with a swipe to the right that starts at the left edge.
 */
public abstract class SwipeActivity extends BaseActivity {
    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // the edge is the left 24 dp of the screen
                fromEdge = downX < 24 * dpUnit;
                break;
            case MotionEvent.ACTION_UP:
                if (fromEdge) {
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // a mostly horizontal swipe over a third of the screen width closes the screen
                    if (dx > getResources().getDisplayMetrics().widthPixels / 3f && dx > 2 * dy) {
                        fromEdge = false;
                        finish();
                        return true;
                    }
                }
                fromEdge = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
