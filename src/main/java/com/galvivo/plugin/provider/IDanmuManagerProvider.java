package com.galvivo.plugin.provider;

import danmu.DanmuPlayConfig;
import f6.DanmuConfig;

/**
 * The danmu (bullet comment) plugin ("com.galvivo.danmu.DanmuManagerProvider").
 */
public interface IDanmuManagerProvider {

    void setConfig(DanmuConfig config);

    /** What the plugin shows danmu for; apply() hands the changes to it. */
    DanmuPlayConfig getConfig();

    /** Shows a danmu now, in the given ARGB colour. */
    void sendInstant(String text, int color);

    /** Adds a danmu at {@code time} of the video, in the given ARGB colour. */
    void send(String text, long time, int color);
}
