package com.galvivo.player;

/**
 * The host of a player view hears its status changes (-1 error, 3 started, 4 playing, 5 paused,
 * 6 completed) and its screen-type changes.
 */
public interface OnPlayerStatusListener {
    void onPlayerStatusChanged(int status, Object extra);

    void onScreenTypeChanged(ScreenType screenType);
}
