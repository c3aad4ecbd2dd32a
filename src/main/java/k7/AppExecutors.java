package k7;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main (UI) thread. Background threads hand their results back through here
 * (toasts, view updates).
 */
public class AppExecutors implements Executor {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private static final MainThreadExecutor MAIN = new MainThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public static MainThreadExecutor getMainExecutor() {
        return MAIN;
    }

    /** Queues the task on the main thread. */
    @Override
    public void execute(Runnable task) {
        MAIN.post(task);
    }

    /** Queues the task on the main thread. */
    public void post(Runnable task) {
        MAIN.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /** Runs the task at once when called on the main thread, otherwise queues it there. */
    public void runOnMainThread(Runnable task) {
        MAIN.runOnMain(task);
    }

    /** The main-thread Handler behind AppExecutors. */
    public static class MainThreadExecutor extends Handler {
        MainThreadExecutor() {
            super(Looper.getMainLooper());
        }

        /** Runs the task at once when called on the main thread, otherwise queues it there. */
        public void runOnMain(Runnable task) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                post(task);
            }
        }
    }
}
