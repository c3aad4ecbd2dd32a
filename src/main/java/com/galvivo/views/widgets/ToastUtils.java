package com.galvivo.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvivo.utils.AppContext;

/**
 * Short messages to the user. Every call may come from any thread: the toast is always shown on
 * the main thread, with the application context.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public static ToastUtils get() {
        return INSTANCE;
    }

    public static void show(String message) {
        INSTANCE.show(message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = AppContext.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /**
     * The instance forms (for Kotlin callers, which cannot reach the static ones through
     * getInstance()). Java calls with a String pick the static forms above.
     */
    public void show(CharSequence message) {
        show(message == null ? null : message.toString(), Toast.LENGTH_SHORT);
    }

    public void showToast(CharSequence message) {
        show(message);
    }

    /**
     * duration: Toast.LENGTH_SHORT / LENGTH_LONG, or a time in ms (over 2 s shows long).
     */
    public void show(String message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable task = () -> {
            Context context = AppContext.getContext();
            if (context != null) {
                Toast.makeText(context, message, length).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public void showError(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public void showSuccess(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }
}
