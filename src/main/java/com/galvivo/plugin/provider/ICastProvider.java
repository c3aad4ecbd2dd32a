package com.galvivo.plugin.provider;

/**
 * The cast-to-TV plugin ("com.galvivo.cast.CastProvider").
 */
public interface ICastProvider {

    /** Local port the cast server listens on. */
    void setPort(int port);

    /** Plays the address on the TV; the callback (may be null) hears whether it started. */
    void play(String url, String title, Callback callback);

    /** Seeks the TV's video to the second. */
    void seek(int seconds, Callback callback);

    interface Callback {
        void onResult(boolean success);
    }
}
