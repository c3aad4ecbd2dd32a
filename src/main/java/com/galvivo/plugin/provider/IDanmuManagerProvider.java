package com.galvivo.plugin.provider;

import f6.DanmuConfig;

/**
 * The danmu (bullet comment) plugin ("com.galvivo.danmu.DanmuManagerProvider").
 */
public interface IDanmuManagerProvider {

    void setConfig(DanmuConfig config);

    /** Shows a danmu now, in the given ARGB colour. */
    void sendInstant(String text, int color);

    /** Adds a danmu at {@code time} of the video, in the given ARGB colour. */
    void send(String text, long time, int color);
}
