package adloaders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;

import ads.AdEventAdapter;

/**
 * An ad that covers the whole activity: the placeholder panel is laid over the activity's content
 * until its close button is tapped. One such ad per loader can be on screen at a time.
 */
public abstract class FullScreenAdLoader extends AdLoader {
    private View showing;

    /** Label of the kind of ad, shown on the placeholder. */
    abstract String kind();

    /** Colour of the placeholder panel. */
    abstract int panelColor();

    /**
     * Called once the panel is on screen, to set up its close button. The default closes at once.
     */
    void onPanelShown(PlaceholderAd ad, FrameLayout panel, TextView closeButton) {
        closeButton.setText("关闭");
        closeButton.setOnClickListener(v -> close(ad, panel));
    }

    /**
     * Loads the placeholder (or uses the one loaded ahead) and shows it over the activity.
     */
    public void loadAndShow(Activity activity, String posId) {
        CSJAdError error = checkRequest(activity, posId);
        if (error != null) {
            reportError(error);
            return;
        }
        mainHandler.post(() -> show(activity, posId));
    }

    private void show(Activity activity, String posId) {
        if (activity.isFinishing()) {
            reportShowError(new CSJAdError(ERROR_NO_ACTIVITY, "activity finished before the ad showed"));
            return;
        }
        if (showing != null && showing.getParent() != null) {
            reportShowError(new CSJAdError(ERROR_SHOWING, "another ad is on screen"));
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            reportShowError(new CSJAdError(ERROR_NO_ACTIVITY, "activity has no content view"));
            return;
        }
        boolean wasPreloaded = isPreloaded(posId);
        PlaceholderAd ad = take(posId);
        ad.setReady(true);
        FrameLayout panel = PlaceholderViews.panel(activity, kind(), posId, panelColor());
        panel.findViewById(com.llktkzhic.android.R.id.ad_placeholder_body).setOnClickListener(v -> {
            AdEventAdapter l = listener();
            if (l != null) {
                l.onAdClicked(ad, AdsResourceEnum.PLACEHOLDER, false);
            }
        });
        TextView closeButton = PlaceholderViews.cornerButton(panel, "");
        content.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = panel;
        reportShown(ad, wasPreloaded);
        onPanelShown(ad, panel, closeButton);
    }

    /**
     * Takes the panel off the screen and reports onAdClosed.
     */
    void close(PlaceholderAd ad, View panel) {
        ViewGroup parent = (ViewGroup) panel.getParent();
        if (parent != null) {
            parent.removeView(panel);
        }
        if (showing == panel) {
            showing = null;
        }
        ad.setReady(false);
        AdEventAdapter l = listener();
        if (l != null) {
            l.onAdClosed(ad, AdsResourceEnum.PLACEHOLDER, false);
        }
    }

    private void reportShowError(CSJAdError error) {
        AdEventAdapter l = listener();
        if (l != null) {
            l.onAdErrorWithFlag(error, error.getMsg(), AdsResourceEnum.PLACEHOLDER, false);
        }
    }
}
