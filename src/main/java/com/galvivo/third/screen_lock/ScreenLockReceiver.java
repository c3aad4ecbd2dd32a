package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvivo.module.ActivityScreenLock;

import screen.lock.ScreenLockHelper;

/**
 * The screen broadcasts that ScreenLockHelper registers: when the screen turns off and the lock
 * is enabled in the settings, the app's lock screen opens.
 */
public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && ScreenLockHelper.isLockEnabled()) {
            Intent lock = new Intent(context, ActivityScreenLock.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(lock);
        }
    }
}
