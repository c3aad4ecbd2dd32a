package com.galvivo.net.data;

import config.ConfigManager;

import java.util.List;

/**
 * The home banner (config config.index.carousel): pages with a cover, a title and the drama a tap
 * opens.
 */
public class ConfigIndexCarousel {
    private List<ListBean> list;

    public static ConfigIndexCarousel read() {
        return ConfigManager.getInstance().getConfig("config.index.carousel", ConfigIndexCarousel.class, null);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String cover;
        private int id;
        private String title;

        public String getCover() {
            return cover;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
