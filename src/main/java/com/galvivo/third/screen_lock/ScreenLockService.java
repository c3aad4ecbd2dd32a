package com.galvivo.third.screen_lock;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.galvivo.utils.AppContext;

/**
 * Shows the app's lock screen whenever the screen turns off: while it runs, each SCREEN_OFF
 * broadcast opens the lock-screen Activity given to {@link #start(Class)}. Needs a
 * {@code <service android:name="com.galvivo.third.screen_lock.ScreenLockService"/>} entry in the
 * manifest.
 */
public class ScreenLockService extends Service {
    private static final String TAG = "ScreenLockService";
    private static volatile Class<? extends Activity> lockActivity;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Class<? extends Activity> target = lockActivity;
            if (target != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent lock = new Intent(context, target);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(lock);
            }
        }
    };

    /** Starts the service with {@code activityClass} as the lock screen. */
    public static void start(Class<? extends Activity> activityClass) {
        lockActivity = activityClass;
        Context context = AppContext.getContext();
        try {
            context.startService(new Intent(context, ScreenLockService.class));
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on newer systems.
            Log.w(TAG, "cannot start: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
