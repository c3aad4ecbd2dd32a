package screen.lock;

/**
 * Receives screen-off, user-present and lock-state events. isLock carries the new state.
 */
public interface ScreenLockListener {
    void onScreenOff();

    void onUserPresent();

    void onLockStateChanged(boolean isLock);

}
