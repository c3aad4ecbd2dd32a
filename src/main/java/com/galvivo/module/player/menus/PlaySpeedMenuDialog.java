/*
 * Offers six fixed playback speeds and checks the one PlayerSettings holds. Picking one stores the
 * new speed and posts it in a ProgressEvent.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import app.event.ProgressEvent;
import playback.PlayerSettings;

/**
 * The speed menu: the speed picked is kept and applied (ProgressEvent).
 */
public class PlaySpeedMenuDialog extends MenuListDialog {
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public static void show(FragmentManager manager) {
        new PlaySpeedMenuDialog().show(manager, "PlaySpeedMenuDialog");
    }

    @Override
    protected String getTitle() {
        return "倍速播放";
    }

    @Override
    protected String[] getItems() {
        String[] items = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            // Labels come from float-to-string formatting; for example, 0.5f gives "0.5X" and 1.0f
            // gives "1.0X".
            items[i] = SPEEDS[i] + "X";
        }
        return items;
    }

    @Override
    protected int getCheckedItem() {
        float speed = PlayerSettings.getInstance().getSpeed();
        for (int i = 0; i < SPEEDS.length; i++) {
            // A stored speed that matches no entry in SPEEDS leaves no item checked (-1).
            if (SPEEDS[i] == speed) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onItemPicked(int index) {
        // The speed is stored before the event is posted.
        PlayerSettings.getInstance().setSpeed(SPEEDS[index]);
        EventBus.getDefault().post(new ProgressEvent(SPEEDS[index]));
    }
}
