/*
 * Entry tile for a home tab described by HomeTabs. It shows the tab's name and description plus an
 * icon that TabFactory picks from the tab tag. A tap asks TabFactory to build the tab's fragment
 * and opens CommonFragmentActivity with that fragment's class.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.data.HomeTabs;
import com.llktkzhic.android.R;

import l3.TabFactory;

public class FunctionEnterItemCardImpl extends AbsCardItemView  implements View.OnClickListener {

    public FunctionEnterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_enter_item_card_impl;
    }
    
    private EnterViewHolder viewHolder;

    @Override
    protected void initView(final View view) {
        viewHolder = new EnterViewHolder(view) ;
        setOnClickListener(this);
    
    }

    private HomeTabs tabs ;
    @Override
    public void bindData(CardItem itemData) {
        // Stored for onClick, which builds the fragment from this tab's tag, plugin and view.
        tabs = (HomeTabs) itemData.getData();
        viewHolder.name.setText(tabs.getName());
        viewHolder.des.setText(tabs.getDes());
        // The icon resource depends on the tag alone.
        viewHolder.icon.setImageResource(TabFactory.getTabIcon(tabs.getTag()));
    }

    @Override
    public void onClick(View v) {
        // The fragment is built only to learn its runtime class; CommonFragmentActivity receives
        // the class, not this instance.
        Object fragment = TabFactory.createTabFragment(tabs.getTag(),tabs.getPlugin(),tabs.getView());
        Class cls = fragment.getClass();
        CommonFragmentActivity.startFragment(getContext(),cls);

    }
    static class EnterViewHolder {
        ImageView icon;
        TextView name;
        TextView des;
        EnterViewHolder(View view) {
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            des= view.findViewById(R.id.tv_des);
        }
    }
}
