package ads2;

import android.app.Activity;

/**
 * Requests the "back to foreground" interstitial on the activity the app comes back to from the
 * background (MaxApplication calls show on each entry into the app, leaving out the splash and the
 * landscape player). MaxAdsManager caps it by its configured interval.
 */
public class AppResumeAd {
    private static final AppResumeAd INSTANCE = new AppResumeAd();

    private AppResumeAd() {
    }

    public static AppResumeAd getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MaxAdsManager.getInstance().loadOrShowAppResumeAd(activity);
    }
}
