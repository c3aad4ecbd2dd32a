/*
 * Counts started activities in one lifecycle callback per register call and reports the count's
 * changes from zero and to zero. Each call to register adds a separate callback with its own
 * counter, so a listener hears only about activities started after it was registered.
 */
package l7;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tells when the app comes to the foreground (the first activity starts) and when it leaves it
 * (the last started activity stops).
 */
public class AppLifecycleTracker {

    public interface Listener {
        void onEnterApp(Activity activity);

        void onExitApp(Activity activity);
    }

    private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();

    public static AppLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public void register(Application application, Listener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The counter is touched only from lifecycle callbacks, which the platform runs on the
            // main thread.
            private int started;

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // When activity A opens B, B starts before A stops. The count goes 1, 2, 1, so
                // switching screens reports no exit or enter.
                if (started++ == 0) {
                    listener.onEnterApp(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The guard covers a stop with no recorded start, which happens for an activity
                // already started at registration. Without it, the count would go negative and
                // later enters would be missed.
                if (started > 0 && --started == 0) {
                    listener.onExitApp(activity);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
