/*
 * Tab title for the live pager. It shows the tag's name, bolds the selected tab and scales the
 * text with scroll progress.
 */
package com.galvivo.module.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llktkzhic.android.R;

import log.LogHelper;

public class LiveTitleView extends PagerTitleView {

    private TitleViewHolder mViewHolder;

    public LiveTitleView(Context context) {
        super(context);
    }

    private boolean mLastItemFlag = false;

    @Override
    protected void initView() {
        mViewHolder = new TitleViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
        // Selection changes only the typeface; onScrolling sets the size.
        mViewHolder.titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float progress) {
        super.onScrolling(progress);
        // Scale runs from 1.0 at progress 0 to 1.6 at progress 1. At 0.5 the text is drawn at 1.3
        // times its size.
        mViewHolder.titleView.setScaleX(1.0f + 0.6f * progress);
        mViewHolder.titleView.setScaleY(1.0f + 0.6f * progress);
        mViewHolder.titleView.setTextColor(mixColors(Color.BLACK, Color.BLACK, 1.0f + (-progress)));


        if (getPagerTag() != null) {
            LogHelper.d("LiveTitleView " + getPagerTag().name + " progress=" + progress);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        // Called with the tag being bound, and its name becomes the visible title.
        mViewHolder.titleView.setText(pagerTag.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_title_view;
    }

    static class TitleViewHolder {
        TextView titleView;

        TitleViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
