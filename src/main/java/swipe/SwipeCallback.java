package swipe;

/**
 * Implemented by SwipeOffsetHandler, which registers itself on a SwipeBackPage.
 */
public interface SwipeCallback {

    /**
     * Called when view is swiped
     *
     * @param offset swipe offset
     */
    void onSwipe(float offset, int direction);

    /**
     * Force reset of swipe offset
     */
    void onSwipeReset();

    /**
     * Called when swipe action is finished.
     */
    void onSwipeEnd();
}
