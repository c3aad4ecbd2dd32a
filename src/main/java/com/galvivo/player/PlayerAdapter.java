package com.galvivo.player;

/**
 * The player view as its host and controllers see it: position and duration in seconds, speed and
 * leaving full screen.
 */
public class PlayerAdapter {
    private final BaseVideoPlayerView playerView;

    PlayerAdapter(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public int getCurrentPlayPosition() {
        return (int) playerView.getCorePlayer().getCurrentPosition();
    }

    public int getCurrentPlayDuration() {
        return (int) playerView.getCorePlayer().getDuration();
    }

    public void setSpeed(float speed) {
        playerView.getCorePlayer().setPlaySpeed(speed);
    }

    /** Back to the small player in the page; the callback (may be null) runs afterwards. */
    public void exitFullScreen(Runnable done) {
        playerView.switchScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        if (done != null) {
            done.run();
        }
    }
}
