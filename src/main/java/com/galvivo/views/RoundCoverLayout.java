package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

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
}
