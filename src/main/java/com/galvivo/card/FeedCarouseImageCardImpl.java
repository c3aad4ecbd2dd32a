/*
 * Binds one carousel entry into the inflated layout: a rounded cover image and the title. Only the
 * drama's id is kept from the bean, so that a tap can open the play page through
 * PlayDetailActvity.start.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

/**
 * One page of the home banner (a ConfigIndexCarousel.ListBean); a tap opens its drama.
 */
public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ImageView coverView;
    private TextView titleText;
    /**
     * Stays -1 until bindData runs, so a tap on a card that was never bound passes -1 to the play
     * page.
     */
    private int vodId = -1;

    public FeedCarouseImageCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    @Override
    protected void initView(View view) {
        coverView = view.findViewById(R.id.iv_thumb);
        titleText = view.findViewById(R.id.tv_name);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        ConfigIndexCarousel.ListBean bean = (ConfigIndexCarousel.ListBean) item.getData();
        // Stored for onClick, which reads it later; the rest of the bean is dropped after binding.
        vodId = bean.getId();
        ImageLoadUtils.loadRadiusImage(coverView, bean.getCover());
        titleText.setText(bean.getTitle());
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), vodId);
    }
}
