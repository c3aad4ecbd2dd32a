package com.galvivo.net.data;

/**
 * Plugin config "watchTogether": whether the watch-together room tab is switched on.
 */
public class ConfigRoomPluginInfo {
    private boolean enable;

    public boolean enable() {
        return enable;
    }
}
