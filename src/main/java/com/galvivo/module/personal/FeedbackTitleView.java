/*
 * Tab title for a pager that shows the tag's name and shifts its text colour between two fixed
 * colours by how selected it is. onPageSelected maps selected to 1.0 and unselected to 0.0, and
 * onTabClicked passes that to the base scrolling handler and recolours the text.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llktkzhic.android.R;

public class FeedbackTitleView extends PagerTitleView {

    private FeedbackTitleHolder mViewHolder;

    private boolean mLastItemFlag = false;

    public FeedbackTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_title_view;
    }

    @Override
    protected void initView() {
        // onSetPagerTag and onTabClicked both use this holder, so they depend on initView having
        // run first.
        mViewHolder = new FeedbackTitleHolder(this);
    }

    @Override
    public void onPageSelected(Boolean visibleUserHint, PagerTag pagerTag) {

        if (visibleUserHint) {
            onTabClicked(1.0f);
        } else {
            onTabClicked(0.0f);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.tvTitle.setText(pagerTag.name);
    }


    public void onTabClicked(float position) {
        super.onScrolling(position);
        // The mix weight is 1 - position, so 1.0 (selected) gives weight 0 and 0.0 gives weight 1.
        mViewHolder.tvTitle.setTextColor(mixColors(-6710887, -1489348, 1 - position));
    }

    public void setLastItemFlag(boolean mLastItemFlag) {
        this.mLastItemFlag = mLastItemFlag;
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }

    static class FeedbackTitleHolder {

        TextView tvTitle;

        FeedbackTitleHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
