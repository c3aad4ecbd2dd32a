/*
 * Runs background tasks on one shared scheduled pool and remembers each task that has not started
 * yet under the caller's Runnable, so it can be cancelled. Every task goes through postDelayed. It
 * wraps the task so that the task drops its own map entry when it starts, and a RuntimeException
 * it throws is logged instead of being lost in the Future.
 */
package executor;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background work (parsing, disk, database, cache clearing). Tasks may be
 * delayed and, while they have not started, taken back with {@link #remove(Runnable)}.
 */
public class BackgroundExecutor {
    private static final String TAG = "BackgroundExecutor";
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ScheduledThreadPoolExecutor pool;
    private final Map<Runnable, Future<?>> pending = new ConcurrentHashMap<>();

    private BackgroundExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "bg-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        // At least two threads: one core gives 2, eight cores give 8.
        pool = new ScheduledThreadPoolExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()), factory);
        // Cancelled tasks leave the queue at once instead of sitting there until their delay ends.
        pool.setRemoveOnCancelPolicy(true);
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        postDelayed(task, 0);
    }

    public Future<?> submit(Runnable task) {
        return postDelayed(task, 0);
    }

    public ScheduledFuture<?> postDelayed(Runnable task, long delayMillis) {
        ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
        Runnable wrapped = () -> {
            // Waits until the block below has stored the future, because with no delay the task
            // can start before schedule returns. The two-argument remove leaves alone a newer
            // entry made when the same Runnable was posted again.
            synchronized (holder) {
                pending.remove(task, holder[0]);
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "task failed", e);
            }
        };
        synchronized (holder) {
            holder[0] = pool.schedule(wrapped, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
            pending.put(task, holder[0]);
        }
        return holder[0];
    }

    /** Cancels the task if it has not started yet; a running or unknown task is left alone. */
    public void remove(Runnable task) {
        if (task == null) {
            return;
        }
        Future<?> future = pending.remove(task);
        if (future != null) {
            // false: a task that has already begun is not interrupted.
            future.cancel(false);
        }
    }
}
