package com.galvivo.module.rank;

import android.content.Context;
import android.widget.TextView;

import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.llktkzhic.android.R;

/**
 * The title of one ranking tab; selected titles stand out in the skin's colours.
 */
public class RankTitleView extends PagerTitleView {
    private boolean selected;

    public RankTitleView(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
        super.onPageSelected(selected, pagerTag);
        this.selected = selected;
        updateStatus();
    }

    /**
     * Re-applies the colours of the current skin.
     */
    public void updateStatus() {
        TextView title = findViewById(R.id.tv_title);
        title.setTextColor(getResources().getColor(selected ? R.color.colorRed : R.color.color_ff666666));
    }
}
