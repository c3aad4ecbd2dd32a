/*
 * Looks up a category's display name by type id in the category list PreloadManager currently
 * holds, reached through a lazily created singleton.
 */
package com.galvivo.utils;

import com.galvivo.net.data.ConfigCateList;

import java.util.ArrayList;

public class ConfigCategoryCache {

    private static ConfigCategoryCache instance;

    public static ConfigCategoryCache getInstance() {
        if (instance == null) {
            instance = new ConfigCategoryCache();
        }
        return instance;
    }

    /**
     * Returns null when no list is loaded and an empty string when the id is absent; the first
     * matching entry wins.
     */
    public String getCategoryName(int typeId) {
        ArrayList<ConfigCateList.CateBean> cateBeans = PreloadManager.INSTANCE.getCurrentCateList();

        if (cateBeans == null) {
            return null;
        }

        for (int i = 0; i < cateBeans.size(); i++) {
            if (cateBeans.get(i).getTypeId() == typeId) {
                return cateBeans.get(i).getName();
            }
        }
        return "";
    }
}
