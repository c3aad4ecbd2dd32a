package adloaders;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;

import java.util.HashMap;
import java.util.Map;

import ads.AdEventAdapter;
import adsdk.AdSdkInitializer;

/**
 * Shared part of the loaders: one listener per loader, the ads loaded ahead per position id, and the
 * checks made before a load. Events always reach the listener on the main thread, so a listener set
 * right after a request still gets every event of it.
 */
public abstract class AdLoader {
    static final int ERROR_NOT_INITIALIZED = 40001;
    static final int ERROR_NO_POS_ID = 40002;
    static final int ERROR_NO_ACTIVITY = 40003;
    static final int ERROR_SHOWING = 40004;
    static final int ERROR_TIMEOUT = 40005;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, PlaceholderAd> loaded = new HashMap<>();
    private volatile AdEventAdapter listener;

    public void setAdEventListener(AdEventAdapter listener) {
        this.listener = listener;
    }

    AdEventAdapter listener() {
        return listener;
    }

    /**
     * Null when a request may go ahead; otherwise the error to report.
     */
    CSJAdError checkRequest(Activity activity, String posId) {
        if (!AdSdkInitializer.isInitialized()) {
            return new CSJAdError(ERROR_NOT_INITIALIZED, "ad sdk not initialized");
        }
        if (TextUtils.isEmpty(posId)) {
            return new CSJAdError(ERROR_NO_POS_ID, "empty ad position id");
        }
        if (activity == null || activity.isFinishing()) {
            return new CSJAdError(ERROR_NO_ACTIVITY, "no activity to show the ad in");
        }
        return null;
    }

    /**
     * Loads the placeholder of posId ahead of time and reports onAdLoaded.
     */
    public void preload(Activity activity, String posId) {
        CSJAdError error = checkRequest(activity, posId);
        if (error != null) {
            reportError(error);
            return;
        }
        mainHandler.post(() -> {
            PlaceholderAd ad = take(posId);
            ad.setReady(true);
            synchronized (loaded) {
                loaded.put(posId, ad);
            }
            AdEventAdapter l = listener;
            if (l != null) {
                l.onAdLoaded(ad, AdsResourceEnum.PLACEHOLDER);
            }
        });
    }

    /**
     * The ad loaded ahead for posId, or a new one. Either way it is no longer kept as preloaded.
     */
    PlaceholderAd take(String posId) {
        synchronized (loaded) {
            PlaceholderAd ad = loaded.remove(posId);
            return ad != null ? ad : new PlaceholderAd(posId);
        }
    }

    boolean isPreloaded(String posId) {
        synchronized (loaded) {
            return loaded.containsKey(posId);
        }
    }

    void reportError(CSJAdError error) {
        mainHandler.post(() -> {
            AdEventAdapter l = listener;
            if (l != null) {
                l.onAdError(error, error.getMsg(), AdsResourceEnum.PLACEHOLDER);
            }
        });
    }

    /**
     * Reports a placeholder put on screen: onAdLoaded (unless it was loaded ahead), onAdTriggered
     * with the show time in milliseconds, then onAdShown.
     */
    void reportShown(PlaceholderAd ad, boolean wasPreloaded) {
        AdEventAdapter l = listener;
        if (l == null) {
            return;
        }
        if (!wasPreloaded) {
            l.onAdLoaded(ad, AdsResourceEnum.PLACEHOLDER);
        }
        l.onAdTriggered(String.valueOf(System.currentTimeMillis()), AdsResourceEnum.PLACEHOLDER);
        l.onAdShown(ad, AdsResourceEnum.PLACEHOLDER, true);
    }
}
