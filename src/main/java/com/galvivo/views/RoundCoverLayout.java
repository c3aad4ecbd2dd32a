package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import android.view.Gravity;
import android.widget.TextView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.RoundFrameLayout;

/**
 * The rounded frame around a drama cover; it keeps the drama it shows.
 */
public class RoundCoverLayout extends RoundFrameLayout {
    private DramaBean dramaBean;

    public RoundCoverLayout(Context context) {
        this(context, null);
    }

    public RoundCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float r = 4 * getResources().getDisplayMetrics().density;
        roundCornerParams.setCornerRadii(r, r, r, r);
    }

    public void setDramaBean(DramaBean drama) {
        dramaBean = drama;
    }

    public DramaBean getDramaBean() {
        return dramaBean;
    }

    private TextView downloadText;

    /** The "new" tag over the cover (this cover has none to show). */
    public void setNewTagTextEnable(boolean enable) {
    }

    /** Shows or hides the text strip at the bottom of the cover. */
    public void setDownloadTextEnable(boolean enable) {
        if (enable && downloadText == null) {
            downloadText = new TextView(getContext());
            downloadText.setTextColor(Color.WHITE);
            downloadText.setBackgroundColor(0x99000000);
            downloadText.setGravity(Gravity.CENTER);
            addView(downloadText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (downloadText != null) {
            downloadText.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setDownloadText(CharSequence text) {
        setDownloadTextEnable(true);
        downloadText.setText(text);
    }
}
