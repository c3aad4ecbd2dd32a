package com.galvivo.adv.views;

import android.app.Activity;

import adloaders.InterstitialAdManager;

/**
 * Requests the app's own ad slots by their numeric id (an integer resource).
 */
public class AdvManager {
    private static final AdvManager instance = new AdvManager();

    public static AdvManager getInstance() {
        return instance;
    }

    /** Called when activity goes away; the interstitials keep nothing per activity. */
    public void release(Activity activity) {
    }

    /**
     * Loads and shows the interstitial of the slot adResId over activity.
     */
    public static void requestInterstitial(Activity activity, int adResId) {
        if (activity == null) {
            return;
        }
        InterstitialAdManager.getInstance().loadAndShow(activity, String.valueOf(adResId));
    }
}
