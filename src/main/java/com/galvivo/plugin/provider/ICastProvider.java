package com.galvivo.plugin.provider;

/**
 * The cast-to-TV plugin ("com.galvivo.cast.CastProvider").
 */
public interface ICastProvider {

    /** Local port the cast server listens on. */
    void setPort(int port);
}
