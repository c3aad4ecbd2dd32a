/*
 * Adds named button callbacks on top of PlayerViewListener and fills every gesture callback with a
 * no-op default, so implementers write only the buttons. getCurrentPlayPosition and
 * getCurrentPlayDuration get no default here and must still be supplied.
 */
package com.galvivo.player;

import android.view.View;

/**
 * A player host's listener in the controller's terms (back, danmu, download, next, share ...
 * buttons). It is a PlayerViewListener, so it is set with setOnControllerListener; the gesture
 * callbacks it does not name are left unhandled.
 */
public interface OnControllerListener extends PlayerViewListener {
    boolean onDanmuSettingClick(View view);

    boolean onDownloadClick(View view);

    boolean onBackClick(View view);

    /**
     * An overload, not an override: BaseVideoPlayerView calls the inherited
     * onProgressChanged(float), which keeps its empty default unless it is overridden as well.
     */
    boolean onProgressChanged(View view, int position, float progress);

    boolean onDanmuSwitch(View view, boolean on);

    boolean onNextClick(View view);

    boolean onPlayPauseClick(View view, boolean playing);

    boolean onShareClick(View view);

    boolean onEpisodeClick(View view);

    boolean onFullscreenClick(View view);

    boolean onMoreClick(View view);

    void onSpeedChanged(float speed);

    void onLockChanged(View view, boolean locked);

    @Override
    default void onVolumeChange(float normalValue) {
    }

    /**
     * Returning false tells the caller that the host did not handle the gesture.
     */
    @Override
    default boolean onViewClick(View v) {
        return false;
    }

    @Override
    default boolean onViewSingleTap(View v) {
        return false;
    }

    @Override
    default boolean onViewDoubleTap(View v) {
        return false;
    }

    @Override
    default boolean onViewDown(View v) {
        return false;
    }

    @Override
    default boolean onViewTouchUp(View v) {
        return false;
    }

    @Override
    default boolean onViewScroll(View v, boolean leftToRight) {
        return false;
    }

    @Override
    default boolean onViewLongPress(View v) {
        return false;
    }

    @Override
    default boolean onViewDrag(View v, int direction, float normalValue) {
        return false;
    }

    @Override
    default boolean onViewFocusChanged(View v, boolean focus) {
        return false;
    }
}
