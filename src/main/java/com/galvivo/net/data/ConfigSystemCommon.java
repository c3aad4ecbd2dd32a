package com.galvivo.net.data;

import config.ConfigManager;

/**
 * Common system config (config.system.common): compatPad turns on the tablet layouts.
 */
public class ConfigSystemCommon {
    private boolean compatPad;

    public boolean isCompatPad() {
        return compatPad;
    }

    /** The config from the server, or a default (compatPad off) when it is absent. */
    public static ConfigSystemCommon getConfig() {
        return ConfigManager.getInstance().getConfig("config.system.common", ConfigSystemCommon.class, new ConfigSystemCommon());
    }
}
