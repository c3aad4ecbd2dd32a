package com.galvivo.player;

/**
 * Hands the renderer's events to the player view.
 */
public class PlayerHelper {

    /** Renderer events. */
    public interface Listener {
        void onError(int what, int extra);
    }

    private final Listener listener;

    PlayerHelper(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }
}
