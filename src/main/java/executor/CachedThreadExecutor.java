package executor;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-off background jobs of the start-up path (splash preloading, skin download), on their own
 * threads so they never wait behind the shared {@link BackgroundExecutor} queue.
 */
public class CachedThreadExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bg2-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        POOL.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e("CachedThreadExecutor", "task failed", e);
            }
        });
    }
}
