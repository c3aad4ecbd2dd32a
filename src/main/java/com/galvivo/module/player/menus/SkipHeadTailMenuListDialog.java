/*
 * Turns the four skip choices into a two-bit index: bit 1 is the head, bit 2 the tail, and each
 * set bit stores SKIP_SECONDS in PlayerSettings. getCheckedItem rebuilds the index from the stored
 * values, so any nonzero value counts as on.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import playback.PlayerSettings;

/**
 * The skip menu: how many seconds of the opening (head) and before the ending (tail) are skipped.
 */
public class SkipHeadTailMenuListDialog extends MenuListDialog {
    static final int SKIP_SECONDS = 90;
    static final String[] ITEMS = {"不跳过", "跳过片头", "跳过片尾", "跳过片头和片尾"};

    public static void show(FragmentManager manager) {
        new SkipHeadTailMenuListDialog().show(manager, "SkipHeadTailMenuListDialog");
    }

    @Override
    protected String getTitle() {
        return "跳过片头片尾";
    }

    @Override
    protected String[] getItems() {
        return ITEMS;
    }

    @Override
    protected int getCheckedItem() {
        PlayerSettings settings = PlayerSettings.getInstance();
        // Example: head 90 and tail 0 give 1; both nonzero give 3. The sum must match the order of
        // ITEMS.
        return (settings.getSkipHead() > 0 ? 1 : 0) + (settings.getSkipTail() > 0 ? 2 : 0);
    }

    @Override
    protected void onItemPicked(int index) {
        // Index 3 sets both to 90, and index 0 clears both to 0.
        PlayerSettings.getInstance().setSkipHead((index & 1) != 0 ? SKIP_SECONDS : 0);
        PlayerSettings.getInstance().setSkipTail((index & 2) != 0 ? SKIP_SECONDS : 0);
    }
}
