package screen.lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockReceiver;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.SharedPrefsHelper;

public class ScreenLockHelper {
    public static LockState state;

    /**
     * Same value as Intent.ACTION_USER_PRESENT.
     */
    public static String userPresentAction = "android.intent.action.USER_PRESENT";

    public static void setLockEnabled(boolean enabled) {
        // Stored under a key read from a string resource. isLockEnabled treats a missing key as
        // enabled.
        SharedPrefsHelper.getInstance().putBoolean(AppContext.getString(R.string.k), enabled);
    }

    /**
     * Tries StatusBarUtils first, then the system status_bar_height dimension. If neither is
     * positive, returns the StatusBarUtils value.
     */
    public static float getStatusBarHeight() {

        float statusBarHeight = StatusBarUtils.readStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        // getIdentifier returns 0 when the resource does not exist.
        int identifier = AppContext.appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return AppContext.appContext.getResources().getDimension(identifier);
        }
        return statusBarHeight;
    }

    /**
     * Screen on/off and time-tick broadcasts reach only receivers registered in code, so
     * registration happens here at runtime. Each call adds another receiver instance.
     */
    public static void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        AppContext.appContext.registerReceiver(new ScreenLockReceiver(), intentFilter);
    }

    public static boolean isLockEnabled() {
        return SharedPrefsHelper.getInstance().getBoolean(AppContext.getString(R.string.k), true);
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) AppContext.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen is showing and input is restricted.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void wakeAndUnlock() {
        // Any failure, including a missing system service, is caught and only printed.
        try {
            // 获取电源管理器对象,ACQUIRE_CAUSES_WAKEUP这个参数能从黑屏唤醒屏幕
            PowerManager pm = (PowerManager) AppContext.appContext.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // Acquiring turns the screen on; it then goes off on its own timeout as usual.
            wakeLock.acquire();
            wakeLock.release();
            // 解锁
            KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) AppContext.appContext.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");
            keyguardLock.disableKeyguard();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
