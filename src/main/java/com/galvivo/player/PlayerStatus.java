package com.galvivo.player;

/**
 * The player's status codes (CoreVideoPlayer.STATUS_*) as a host hears them.
 */
public final class PlayerStatus {
    private PlayerStatus() {
    }

    /**
     * A player host's status listener: each status change comes as an event (with its extra) and
     * as a play-state change.
     */
    public interface OnPlayerStatusListener extends com.galvivo.player.OnPlayerStatusListener {
        void onPlayerEvent(int event, Object extra);

        void onPlayStateChanged(int state);

        @Override
        default void onPlayerStatusChanged(int status, Object extra) {
            onPlayerEvent(status, extra);
            onPlayStateChanged(status);
        }

        @Override
        default void onScreenTypeChanged(ScreenType screenType) {
        }
    }
}
