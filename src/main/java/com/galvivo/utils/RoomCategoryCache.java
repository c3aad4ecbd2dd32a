/*
 * Reads the room category list stored as JSON under roomCategoryCacheKey and parses it with
 * JsonUtils, through a lazily created singleton.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.RespRoomCategory;

import java.util.List;

import l7.JsonUtils;

public class RoomCategoryCache {
    private static RoomCategoryCache instance;

    public static RoomCategoryCache getInstance() {
        if (instance == null) {
            instance = new RoomCategoryCache();
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored; the JSON is parsed again on every call and nothing is
     * kept in memory.
     */
    public List<RespRoomCategory> getCachedCategories() {
        String json = SharedPrefsHelper.getInstance().getString(AppPreferenceKeys.roomCategoryCacheKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonUtils.getInstance().fromJsonList(json, RespRoomCategory.class);
        }
    }
}
