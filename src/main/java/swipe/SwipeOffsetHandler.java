/*
 * Moves the previous page's content sideways in step with a swipe-back gesture on swipeTarget, so
 * it slides in behind the page being swiped away. setSwipeEnabled adds or removes this handler as
 * a listener on swipeTarget. From then on onSwipe places the previous page by the swipe offset and
 * onSwipeReset puts it back at x = 0. Both skip Honeycomb and earlier and do nothing when there is
 * no previous page.
 */
package swipe;

import android.os.Build;

import com.galvivo.utils.swip.SwipeBackHelper;
import com.galvivo.utils.swip.SwipeBackPage;

public class SwipeOffsetHandler implements SwipeCallback {
    /**
     * Horizontal distance the previous page is pushed left at the start of a swipe; 500 unless
     * changed.
     */
    private int maxSwipeDistance = 500;
    public SwipeBackPage swipeTarget;

    public SwipeOffsetHandler(SwipeBackPage swipeTarget) {
        this.swipeTarget = swipeTarget;
    }

    @Override
    public void onSwipe(float offset, int direction) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            SwipeBackPage menuViewHolder = SwipeBackHelper.getPrePage(swipeTarget);
            if (menuViewHolder != null) {
                // With the default 500: offset 0.5 gives -250+40 = -210; offset 1 gives 40,
                // clamped to 0; offsets above 1 also give 0. The previous page therefore moves
                // between -460 and 0.
                float x = Math.min(-maxSwipeDistance * Math.max(1f - offset, 0) + 40, 0);
                menuViewHolder.getContentView().setX(x);
                // At offset 0 the formula alone would leave the page at -460, so it is forced back
                // to 0.
                if (offset == 0) {
                    menuViewHolder.getContentView().setX(0);
                }
            }
        }
    }

    @Override
    public void onSwipeReset() {
        // The previous page is looked up before the version check here, unlike in onSwipe.
        SwipeBackPage menuViewHolder = SwipeBackHelper.getPrePage(swipeTarget);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (menuViewHolder != null) {
                menuViewHolder.getContentView().setX(0);
            }
        }
    }

    @Override
    public void onSwipeEnd() {

    }

    /**
     * Registers or unregisters this handler on swipeTarget, which turns the parallax on or off.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (enabled) {
            swipeTarget.addListener(this);
        } else {
            swipeTarget.removeListener(this);
        }
    }

    /**
     * The new value takes effect from the next onSwipe call.
     */
    public void setMaxSwipeDistance(int maxSwipeDistance) {
        this.maxSwipeDistance = maxSwipeDistance;
    }
}
