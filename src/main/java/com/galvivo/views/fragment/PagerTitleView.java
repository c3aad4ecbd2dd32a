package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The tab title of one page of a pager. It inflates getLayoutId into itself and calls initView;
 * the host hands it the page's PagerTag, tells it when its page is selected and how far the
 * pager has scrolled towards it (0 = away, 1 = on it).
 */
public abstract class PagerTitleView extends FrameLayout {

    private PagerTag pagerTag;

    public PagerTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    protected void onSetPagerTag(PagerTag pagerTag) {
    }

    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
    }

    public void onScrolling(float progress) {
    }

    /**
     * The colour ratio of the way from "to" back to "from": ratio 1 gives from, 0 gives to.
     */
    public int mixColors(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        int a = Math.round(((from >>> 24) & 0xFF) * r + ((to >>> 24) & 0xFF) * (1 - r));
        int red = Math.round(((from >> 16) & 0xFF) * r + ((to >> 16) & 0xFF) * (1 - r));
        int g = Math.round(((from >> 8) & 0xFF) * r + ((to >> 8) & 0xFF) * (1 - r));
        int b = Math.round((from & 0xFF) * r + (to & 0xFF) * (1 - r));
        return (a << 24) | (red << 16) | (g << 8) | b;
    }

    /**
     * The share of the strip's width this title takes; 0 means its own width.
     */
    public float getMeasureWidthPercent() {
        return 0f;
    }
}
