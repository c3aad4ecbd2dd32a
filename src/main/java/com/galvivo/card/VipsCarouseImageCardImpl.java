/*
 * Shows one VIP carousel slide and opens its detail page on tap. bindData reads a
 * ConfigVipCarousel.ListBean from the item, parses a numeric id from the bean's id string, loads
 * the cover and sets the title and description. onClick then starts PlayDetailActvity with that
 * id.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

public class VipsCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class CarouselItemHolder {

        TextView titleText;
        TextView desText;
        LinearLayout titleLayout;
        ImageView coverView;

        CarouselItemHolder(View headerView) {
            coverView = headerView.findViewById(R.id.iv_thumb);
            titleText = headerView.findViewById(R.id.tv_name);
            desText = headerView.findViewById(R.id.tv_des);
            titleLayout = headerView.findViewById(R.id.layout_title);
        }

    }

    private CarouselItemHolder holder;
    /**
     * Stays -1 until a bind parses an id; a failed parse keeps the previous value.
     */
    public int vodId = -1;

    public VipsCarouseImageCardImpl(Context context) {
        super(context);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new CarouselItemHolder(rootView);
    }

    @Override
    public void bindData(CardItem item) {
        if (item == null || item.getData() == null) {
            return;
        }
        ConfigVipCarousel.ListBean bean = (ConfigVipCarousel.ListBean) item.getData();
        if (TextUtils.isEmpty(bean.getId())) {
            return;
        }
        try {
            // Only the part before the first comma is parsed, so "12,34" gives 12. A non-numeric
            // part throws, and the catch skips the rest of this bind, including the cover, texts
            // and click listener.
            vodId = Integer.parseInt(bean.getId().split(",")[0]);
            if (bean.getCover() != null) {
                ImageLoadUtils.loadRadiusImage(holder.coverView, bean.getCover());
            }
            holder.titleText.setText(bean.getTitle());
            holder.desText.setText(bean.getDes());
            // Attached only after a successful parse and never removed afterwards.
            setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), vodId);
    }
    
}
