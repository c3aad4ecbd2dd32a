package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Keeps the last battery level (percent) the system reported, for the player's lock screen. */
public class BatteryChangeReceiver extends BroadcastReceiver {
    public static int level = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
        }
    }
}
