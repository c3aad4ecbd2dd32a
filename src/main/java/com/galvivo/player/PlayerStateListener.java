package com.galvivo.player;

/**
 * Told when the video at path is ready and has started (the host seeks to the stored position here).
 */
public interface PlayerStateListener {
    void onReady(String path);
}
