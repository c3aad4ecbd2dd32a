package com.galvivo.engineer;

import android.os.SystemClock;
import android.widget.TextView;

import com.galvivo.views.widgets.ToastUtils;

/**
 * The hidden engineer entry: tapping the registered view (the version line in the settings)
 * {@value #TAPS} times, each within {@value #WINDOW_MS} ms of the previous one, switches debug
 * mode on or off.
 */
public class EngineerHelper {
    static final int TAPS = 7;
    static final long WINDOW_MS = 600;

    public static void register(TextView view) {
        if (view == null) {
            return;
        }
        final long[] last = {0};
        final int[] count = {0};
        view.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            count[0] = now - last[0] <= WINDOW_MS ? count[0] + 1 : 1;
            last[0] = now;
            if (count[0] >= TAPS) {
                count[0] = 0;
                AppConfig config = AppConfig.getInstance();
                config.setDebug(!config.isDebug);
                DebugLog.setEnabled(config.isDebug);
                ToastUtils.show(config.isDebug ? "已进入工程模式" : "已退出工程模式");
            }
        });
    }
}
