package com.galvivo.net.data;

import config.ConfigManager;

import java.util.List;

/**
 * The VIP banner (config config.vip.carousel): pages with a cover, a title, a text and the dramas
 * ("id,id") a tap opens.
 */
public class ConfigVipCarousel {
    private List<ListBean> list;

    public static ConfigVipCarousel read() {
        return ConfigManager.getInstance().getConfig("config.vip.carousel", ConfigVipCarousel.class, null);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String cover;
        private String id;
        private String title;
        private String des;

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }
}
