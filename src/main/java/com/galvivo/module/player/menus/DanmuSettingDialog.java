/*
 * Offers showing or hiding danmu as a two-item menu and stores the choice as a boolean in
 * DataStore under KEY_ENABLED.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import storage.DataStore;

/**
 * The danmu menu of the full-screen player: danmu shown or hidden (kept on the device as
 * "danmu_enabled").
 */
public class DanmuSettingDialog extends MenuListDialog {
    public static final String KEY_ENABLED = "danmu_enabled";
    static final String[] ITEMS = {"显示弹幕", "隐藏弹幕"};

    public static void show(FragmentManager manager) {
        new DanmuSettingDialog().show(manager, "DanmuSettingDialog");
    }

    @Override
    protected String getTitle() {
        return "弹幕设置";
    }

    @Override
    protected String[] getItems() {
        return ITEMS;
    }

    @Override
    protected int getCheckedItem() {
        // Danmu counts as shown until a value is stored, so item 0 is checked the first time.
        return DataStore.getDefault().getBoolean(KEY_ENABLED, true) ? 0 : 1;
    }

    @Override
    protected void onItemPicked(int index) {
        // Item 0 stores true and item 1 stores false.
        DataStore.getDefault().putBoolean(KEY_ENABLED, index == 0);
    }
}
