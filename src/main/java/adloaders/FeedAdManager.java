/*
 * Shows the feed placeholder inside a caller's container on the main thread, using any ad of posId
 * loaded ahead. Unlike the full-screen and splash loaders, it reports nothing to the listener,
 * neither on failure nor on show.
 */
package adloaders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Feed (information-flow) ads: the placeholder panel, width x height pixels, replaces whatever the
 * container holds. Its "×" button removes it and hides the container.
 */
public class FeedAdManager extends AdLoader {
    private static final FeedAdManager INSTANCE = new FeedAdManager();

    private FeedAdManager() {
    }

    public static FeedAdManager getInstance() {
        return INSTANCE;
    }

    public void loadAndShow(Activity activity, ViewGroup container, int width, int height, String posId) {
        // A null container or a failed check ends the call silently, with no onAdError.
        if (container == null || checkRequest(activity, posId) != null) {
            return;
        }
        mainHandler.post(() -> {
            // The activity may have finished between the request and this post.
            if (activity.isFinishing()) {
                return;
            }
            PlaceholderAd ad = take(posId);
            ad.setReady(true);
            FrameLayout panel = PlaceholderViews.panel(activity, "信息流", posId, 0xFF8A6D3B);
            PlaceholderViews.cornerButton(panel, "×").setOnClickListener(v -> {
                container.removeView(panel);
                container.setVisibility(View.GONE);
                ad.setReady(false);
            });
            container.removeAllViews();
            // Sizes of zero or less fall back: width 0 gives MATCH_PARENT and height 0 gives
            // WRAP_CONTENT.
            container.addView(panel, new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setVisibility(View.VISIBLE);
        });
    }
}
