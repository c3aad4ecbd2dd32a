/*
 * Builds a grid of function entries from HomeTabsProvider, with one card view of type 49 per tab,
 * created and bound directly rather than through an adapter.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.views.widgets.CustomGridView;
import com.llktkzhic.android.R;

import java.util.List;

import cards.AppCardFactory;
import cards.HomeTabsProvider;

/**
 * <p>功能列表</p>
 */
public class FunctionsLayout extends BaseLayout {


    private CustomGridView gridView;
    private List<HomeTabs> tabs;

    public FunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        gridView = view.findViewById(R.id.grid_view);
        tabs = HomeTabsProvider.getFunctionTabs();
        // With no tabs the layout is gone and the loop below adds nothing.
        setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
        // Cleared first, so running initView again does not add the cards twice.
        gridView.clearItems();
        if (LayoutHelper.getInstance().isPadLayout()) {
            // Pads use six columns; otherwise the grid keeps its own column count.
            gridView.setColumnCount(6);
        }
        for (int i = 0; i < tabs.size(); i++) {
            CardItem item = new CardItem();
            item.setData(tabs.get(i));
            item.setType(49);
            AbsCardItemView itemView = AppCardFactory.getInstance().createCard(getContext(), 49);
            itemView.bindData(item);
            gridView.addView(itemView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.funcation_layout;
    }
}
