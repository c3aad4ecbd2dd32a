package com.galvivo.net.data;

import config.ConfigManager;

/**
 * Account setting (config.account.setting): coins per unit of base currency. 0 or less turns withdrawal off.
 */
public class ConfigAccountSetting {
    private float exchangeRate;

    public float getExchangeRate() {
        return exchangeRate;
    }

    /** The config from the server, or null when it is absent. */
    public static ConfigAccountSetting read() {
        return ConfigManager.getInstance().getConfig("config.account.setting", ConfigAccountSetting.class, null);
    }
}
