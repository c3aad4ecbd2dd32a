package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * The title of one page in a PagerTitleScroller. The constructor inflates getLayoutId and calls
 * initView; the host hands over the page's tag (onSetPagerTag), its selection (onPageSelected) and
 * how far the pager has scrolled towards it (onScrolling, 0..1).
 */
public class PagerTitleView extends FrameLayout {
    private PagerTag pagerTag;
    private TextView defaultTitle;

    public PagerTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected int getLayoutId() {
        return R.layout.pager_title_view;
    }

    protected void initView() {
        defaultTitle = findViewById(R.id.tv_title);
    }

    public final void setPagerTag(PagerTag tag) {
        pagerTag = tag;
        onSetPagerTag(tag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    protected void onSetPagerTag(PagerTag tag) {
        if (defaultTitle != null) {
            defaultTitle.setText(tag.name);
        }
    }

    public void onPageSelected(Boolean selected, PagerTag tag) {
        if (defaultTitle != null) {
            defaultTitle.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            defaultTitle.setSelected(selected);
        }
    }

    public void onScrolling(float progress) {
    }

    /**
     * The colour between to (ratio 0) and from (ratio 1).
     */
    public static int mixColors(int from, int to, float ratio) {
        ratio = Math.max(0f, Math.min(1f, ratio));
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * ratio + Color.alpha(to) * inverse);
        int r = (int) (Color.red(from) * ratio + Color.red(to) * inverse);
        int g = (int) (Color.green(from) * ratio + Color.green(to) * inverse);
        int b = (int) (Color.blue(from) * ratio + Color.blue(to) * inverse);
        return Color.argb(a, r, g, b);
    }

    /**
     * The share of the strip's width this title takes; 0 means its own width.
     */
    public float getMeasureWidthPercent() {
        return 0f;
    }
}
