package ads2;

import android.app.Activity;

/**
 * Follows the activity the app comes back to from the background (MaxApplication calls track on
 * each entry into the app, leaving out the splash and the landscape player) and requests the
 * "back to foreground" interstitial on it. MaxAdsManager caps it by its configured interval.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MaxAdsManager.getInstance().loadOrShowAppResumeAd(activity);
    }
}
