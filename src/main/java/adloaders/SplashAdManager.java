/*
 * Shows the splash placeholder in a caller's container and runs its countdown on the main handler
 * shared with the other loaders. loadAndShow checks the request and posts the show. That post
 * first weighs its own wait against the load timeout. show then takes any ad of posId loaded
 * ahead, reports it shown and starts the one-second ticks that end in finish.
 */
package adloaders;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;

import ads.AdEventAdapter;

/**
 * The splash (open-screen) ad: a placeholder panel filling the given container with a "跳过 N"
 * button counting down {@link #SHOW_SECONDS} seconds. Tapping it reports onAdSkipped(.., false);
 * the countdown running out reports onAdSkipped(.., true). Either way onAdClosed follows.
 * A request that cannot show within the load timeout reports onAdError.
 */
public class SplashAdManager extends AdLoader {
    static final int SHOW_SECONDS = 5;
    private static final SplashAdManager INSTANCE = new SplashAdManager();
    /**
     * Milliseconds; setLoadTimeout replaces it with no range check.
     */
    private int loadTimeoutMs = 3000;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void setLoadTimeout(int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
    }

    public void loadAndShow(Activity activity, ViewGroup container, String posId) {
        CSJAdError error = checkRequest(activity, posId);
        if (error == null && container == null) {
            error = new CSJAdError(ERROR_NO_ACTIVITY, "no container for the splash ad");
        }
        if (error != null) {
            reportError(error);
            return;
        }
        // Uptime rather than wall-clock time, so a change of the device clock does not move the
        // timeout.
        final long requestTime = SystemClock.uptimeMillis();
        mainHandler.post(() -> {
            // Measures only the wait for the main thread. A request made at uptime 1000 whose post
            // runs at 4500 waited 3500 ms, over the default 3000, and gets ERROR_TIMEOUT.
            if (SystemClock.uptimeMillis() - requestTime > loadTimeoutMs) {
                reportError(new CSJAdError(ERROR_TIMEOUT, "splash ad load timeout"));
                return;
            }
            if (activity.isFinishing()) {
                // The screen has gone; nobody is waiting for this ad any more.
                return;
            }
            show(activity, container, posId);
        });
    }

    private void show(Activity activity, ViewGroup container, String posId) {
        // Read before take, which removes the preloaded entry, so that reportShown skips a second
        // onAdLoaded for an ad loaded ahead.
        boolean wasPreloaded = isPreloaded(posId);
        PlaceholderAd ad = take(posId);
        ad.setReady(true);
        FrameLayout panel = PlaceholderViews.panel(activity, "开屏", posId, 0xFF2E7D6B);
        panel.findViewById(com.llktkzhic.android.R.id.ad_placeholder_body).setOnClickListener(v -> {
            AdEventAdapter l = listener();
            if (l != null) {
                l.onAdClicked(ad, AdsResourceEnum.PLACEHOLDER, false);
            }
        });
        TextView skip = PlaceholderViews.cornerButton(panel, "跳过 " + SHOW_SECONDS);
        container.removeAllViews();
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        reportShown(ad, wasPreloaded);

        final int[] left = {SHOW_SECONDS};
        skip.setOnClickListener(v -> {
            // Only a tap while the count is above zero finishes. Setting the count to 0 also stops
            // the next tick, so finish runs once.
            if (left[0] > 0) {
                left[0] = 0;
                finish(ad, false);
            }
        });
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A finished activity stops the ticks without any finish being reported.
                if (left[0] <= 0 || activity.isFinishing()) {
                    return;
                }
                left[0]--;
                // With 5 seconds the button reads 4, 3, 2 and 1 at one-second steps, and the fifth
                // tick calls finish(ad, true).
                if (left[0] > 0) {
                    skip.setText("跳过 " + left[0]);
                    mainHandler.postDelayed(this, 1000);
                } else {
                    finish(ad, true);
                }
            }
        };
        mainHandler.postDelayed(tick, 1000);
    }

    /**
     * Marks the ad not ready before the listener hears of it, so isReady is already false inside
     * onAdSkipped and onAdClosed.
     */
    private void finish(PlaceholderAd ad, boolean timeOut) {
        ad.setReady(false);
        AdEventAdapter l = listener();
        if (l != null) {
            l.onAdSkipped(ad, AdsResourceEnum.PLACEHOLDER, timeOut);
            l.onAdClosed(ad, AdsResourceEnum.PLACEHOLDER, timeOut);
        }
    }
}
