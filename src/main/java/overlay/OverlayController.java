/*
 * Keeps one overlay per activity. of looks the activity up in a weak map; on first use it builds a
 * Binding whose FrameLayout root holds a banner with the activity's title, then adds that root on
 * top of the activity's content view. Later calls return the same controller and views.
 */
package overlay;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * An overlay laid over an activity's content, with a banner at its top. One overlay per activity.
 */
public class OverlayController {

    /**
     * The overlay's views.
     */
    public static class Binding {
        public final FrameLayout root;
        public final TextView bannerView;

        Binding(Activity activity) {
            root = new FrameLayout(activity);
            bannerView = new TextView(activity);
            // The 0xCC alpha makes the dark banner partly see-through over the content beneath it.
            bannerView.setBackgroundColor(0xCC333333);
            bannerView.setTextColor(Color.WHITE);
            bannerView.setGravity(Gravity.CENTER);
            // The title is copied once here, so later setTitle calls leave the banner's text
            // unchanged.
            bannerView.setText(activity.getTitle());
            root.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /**
     * Weak keys let a destroyed activity be collected together with its entry; of is synchronized
     * because WeakHashMap is not thread-safe.
     */
    private static final WeakHashMap<Activity, OverlayController> CONTROLLERS = new WeakHashMap<>();

    public final Binding binding;

    private OverlayController(Activity activity) {
        binding = new Binding(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last, the root draws above the earlier content children, and its height wraps the
        // banner instead of covering the whole screen.
        content.addView(binding.root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The activity's overlay, created (and shown) on first use. Call after setContentView.
     */
    public static synchronized OverlayController of(Activity activity) {
        OverlayController controller = CONTROLLERS.get(activity);
        if (controller == null) {
            controller = new OverlayController(activity);
            CONTROLLERS.put(activity, controller);
        }
        return controller;
    }
}
