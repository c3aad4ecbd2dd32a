package adloaders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * Builds the plain views that stand in for network ads: a labelled panel with the position id, and
 * a small button in its top-right corner (skip / close).
 */
final class PlaceholderViews {
    private PlaceholderViews() {
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A root FrameLayout (id ad_placeholder) holding a centred label "广告" with the kind of ad and
     * its position id below it.
     */
    static FrameLayout panel(Context context, String kind, String posId, int backgroundColor) {
        FrameLayout root = new FrameLayout(context);
        root.setId(R.id.ad_placeholder);
        root.setBackgroundColor(backgroundColor);
        root.setClickable(true);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.setId(R.id.ad_placeholder_body);

        TextView title = new TextView(context);
        title.setText("广告");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        body.addView(title);

        TextView info = new TextView(context);
        info.setText(kind + " · " + posId);
        info.setTextColor(0xCCFFFFFF);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        info.setGravity(Gravity.CENTER);
        body.addView(info);

        root.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * The corner button (id ad_placeholder_close) added to the panel.
     */
    static TextView cornerButton(FrameLayout panel, String text) {
        Context context = panel.getContext();
        TextView button = new TextView(context);
        button.setId(R.id.ad_placeholder_close);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setBackgroundColor(0x66000000);
        int h = dp(context, 10);
        int v = dp(context, 4);
        button.setPadding(h, v, h, v);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = dp(context, 12);
        lp.setMargins(margin, margin, margin, margin);
        panel.addView(button, lp);
        return button;
    }
}
