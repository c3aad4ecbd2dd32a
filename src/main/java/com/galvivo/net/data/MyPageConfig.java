package com.galvivo.net.data;

import java.util.ArrayList;

/**
 * Remote config "config.app.myPageExtends": the extra link grid of the Mine tab. Each item opens
 * its param as a deep link.
 */
public class MyPageConfig {
    private boolean enabled;
    private String title;
    private ArrayList<PageItem> pageItems;

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<PageItem> getPageItems() {
        return pageItems;
    }

    public static class PageItem {
        private String name;
        private String picUrl;
        private String param;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getParam() {
            return param;
        }
    }
}
