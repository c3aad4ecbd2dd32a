package com.galvivo.player;

import android.view.View;

/**
 * What a player's controller reports to its host: taps, gestures and progress. The host returns
 * true from a tap callback when it handled the tap itself.
 */
public interface PlayerViewListener {
    void onVolumeChange(float normalValue);

    int getCurrentPlayPosition();

    int getCurrentPlayDuration();

    boolean onViewClick(View v);

    boolean onViewSingleTap(View v);

    boolean onViewDoubleTap(View v);

    boolean onViewDown(View v);

    boolean onViewTouchUp(View v);

    boolean onViewScroll(View v, boolean leftToRight);

    boolean onViewLongPress(View v);

    boolean onViewDrag(View v, int direction, float normalValue);

    boolean onViewFocusChanged(View v, boolean focus);

    /** The free playing time (seconds) is used up. */
    default void onFreeTimeReached(int duration) {
    }

    default boolean onPauseClicked(View v) {
        return false;
    }

    /** Played fraction of the video, 0..1, while it plays. */
    default void onProgressChanged(float progress) {
    }

    default boolean onMenuClicked(View v) {
        return false;
    }

    default void onSwitchChanged(View v, boolean isChecked) {
    }

    /** The play/pause button, before the player toggles. */
    default boolean onPlayPauseClicked(View v) {
        return false;
    }

    default boolean onViewCastClick(View v) {
        return false;
    }

    default void onViewOverlayClick(View v, boolean show) {
    }

    default void onViewStateChanged(int state) {
    }
}
