package adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.StateCallback;

/**
 * Starts the ad layer. The ad SDK itself is not part of this build: the loaders in adloaders show a
 * plain placeholder instead of a network ad, and this class only checks and keeps the ids they are
 * started with. Initialisation succeeds when a context and a non-empty app id are given; the loaders
 * refuse every request until it has.
 */
public class AdSdkInitializer {
    private static volatile boolean initialized;
    private static String appId;
    private static String settingId;
    private static String siteConfig;
    private static String channel;
    private static String secondaryChannel;

    /**
     * The result is reported on the main thread: first onStateChanged(success), then onComplete().
     */
    public static void init(Context context, StateCallback callback, String settingId, String siteConfigJson,
                            String appId, String channel, String secondaryChannel) {
        boolean success = context != null && !TextUtils.isEmpty(appId);
        if (success) {
            AdSdkInitializer.appId = appId;
            AdSdkInitializer.settingId = settingId;
            AdSdkInitializer.siteConfig = siteConfigJson;
            AdSdkInitializer.channel = channel;
            AdSdkInitializer.secondaryChannel = secondaryChannel;
        }
        initialized = success;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onStateChanged(success);
                callback.onComplete();
            });
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
