/*
 * Shows one VIP product that can be bought and highlights it when it is selected. bindData keeps
 * the RespProduct for getProductModel and fills in the name, intro and price. setSelected copies
 * the view's selected state onto the content layout and the tips label.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.DramaUtils;
import com.llktkzhic.android.R;

public class VipsItemCardImpl extends AbsCardItemView {

    static class ProductItemHolder {

        TextView nameText;
        TextView introText;
        TextView priceText;
        TextView tipsText;
        RelativeLayout contentLayout;

        ProductItemHolder(View holderView) {
            nameText = holderView.findViewById(R.id.tv_name);
            introText = holderView.findViewById(R.id.tv_info);
            priceText = holderView.findViewById(R.id.tv_price);
            tipsText = holderView.findViewById(R.id.tv_tips);
            contentLayout = holderView.findViewById(R.id.layout_content);
        }

    }

    private ProductItemHolder holder;
    private RespProduct product;

    /**
     * Returns the product from the last bind that had data, or null before that.
     */
    public RespProduct getProductModel() {
        return product;
    }

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_item_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ProductItemHolder(rootView);
    }

    @Override
    public void bindData(CardItem item) {
        // Null data returns early and leaves the previous product and texts in place.
        if (item.getData() == null) {
            return;
        }
        product = (RespProduct) item.data;
        holder.introText.setText(product.getIntro());
        holder.nameText.setText(product.getProductName());
        // The actual price is formatted by DramaUtils.formatDecimal, and the yuan character 元 is
        // added after it.
        holder.priceText.setText(DramaUtils.formatDecimal(product.getActualPrice()) + "元");
    }

    @Override
    public void setSelected(boolean selected) {
        // Reads isSelected() after calling super, so the layout and tips follow the state the view
        // actually stored; the tips show only while selected.
        super.setSelected(selected);
        holder.contentLayout.setSelected(isSelected());
        holder.tipsText.setVisibility(isSelected() ? VISIBLE : GONE);
    }
}
