package com.galvivo.net.data;

import java.util.List;

import config.ConfigManager;

/**
 * The texts that run along the top of the detail page (config config.detail.top.text): on or off,
 * the texts with what a tap opens, and the seconds between texts.
 */
public class ConfigDetailTopTextModel {
    private boolean switchOn;
    private List<TxtBean> txts;
    private int interval;

    public static ConfigDetailTopTextModel read() {
        return ConfigManager.getInstance().getConfig("config.detail.top.text", ConfigDetailTopTextModel.class, null);
    }

    public boolean getSwitchOn() {
        return switchOn;
    }

    public List<TxtBean> getTxts() {
        return txts;
    }

    public int getInterval() {
        return interval;
    }

    public static class TxtBean {
        private String txt;
        private String click;

        public String getTxt() {
            return txt;
        }

        public String getClick() {
            return click;
        }
    }
}
