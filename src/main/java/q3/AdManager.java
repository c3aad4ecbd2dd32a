package q3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.AppContext;

import adevent.AdEventListener;
import j7.KeyboardUtils;

/**
 * Handles a click on one of the app's own ads (for instance from a notification that carries the
 * ad item): the click is reported to the click tracker and to the application, then the ad's link
 * is opened.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private static AdEventListener clickTracker;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static void setClickTracker(AdEventListener tracker) {
        clickTracker = tracker;
    }

    public void handleAdItem(AdvItemModel adItem) {
        if (adItem == null) {
            return;
        }
        AdEventListener tracker = clickTracker;
        if (tracker != null) {
            tracker.onAdClick(adItem);
        }
        AdHelper.notifyAdvClick(adItem);
        String url = adItem.getAdUrl();
        if (!TextUtils.isEmpty(url)) {
            Activity top = AppContext.getTopActivity();
            Context context = top != null ? top : AppContext.getContext();
            KeyboardUtils.openUrl(context, url);
        }
    }
}
