package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears the screen going on and off and the user unlocking it (registered by
 * screen.lock.ScreenLockHelper).
 */
public class ScreenLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenLockReceiver", "screen event " + intent.getAction());
    }
}
