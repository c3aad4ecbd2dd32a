package com.galvivo.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The home categories (GET api/ex/v3/security/tag/list), a plain list of CateBean so that it is
 * cached and parsed as one JSON array.
 */
public class ConfigCateList extends ArrayList<ConfigCateList.CateBean> {
    /** One home category (type id and name); disabled ones are dropped. */
    public static class CateBean {
        private int typeId;
        private String name;
        private boolean enable;
        private String coverAlignment;
        private String style;
        private List<Banner> bannerList;

        public int getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }

        public boolean enable() {
            return enable;
        }

        public String getCoverAlignment() {
            return coverAlignment;
        }

        /** "feed": the category's dramas as one column of feed cards. */
        public String getStyle() {
            return style;
        }

        public List<Banner> getBannerList() {
            return bannerList;
        }
    }

    /** A banner of a category; themeColor is a #RRGGBB colour. */
    public static class Banner {
        private String themeColor;

        public String getThemeColor() {
            return themeColor;
        }
    }
}
