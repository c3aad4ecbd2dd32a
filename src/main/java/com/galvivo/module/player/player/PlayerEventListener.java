/*
 * Callback through which notifyPlayerStop in MaxVideoPlayerView requests a release.
 */
package com.galvivo.module.player.player;

public interface PlayerEventListener {
    void onRequestRelease();
}
