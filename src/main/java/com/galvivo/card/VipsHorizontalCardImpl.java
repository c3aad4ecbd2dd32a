/*
 * Shows a row of VIP dramas that the card fetches for itself instead of taking them from bound
 * data. initView wires the "more" label and calls onRefresh. onRefresh requests page 1 with up to
 * five dramas for the ids held in ConfigIndexVipRecommend. On success it clears the row and
 * inflates, adds and binds one DramaItemHolder per returned drama. Tapping a drama opens its
 * detail page by id, and bindData does nothing, so the row changes only when onRefresh runs again.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigIndexVipRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LayoutUtils;
import com.galvivo.utils.RefreshListener;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.RoundCoverLayout;
import com.llktkzhic.android.R;

import java.util.HashMap;

import network.RxSchedulers;

import app.net.api.ApiClient;

public class VipsHorizontalCardImpl extends AbsCardItemView implements View.OnClickListener, RefreshListener {

    static class HorizontalHeaderHolder {
        TextView titleText;
        TextView moreText;
        LinearLayout contentLayout;

        HorizontalHeaderHolder(View headerView) {
            titleText = headerView.findViewById(R.id.tv_title);
            moreText = headerView.findViewById(R.id.tv_more);
            contentLayout = headerView.findViewById(R.id.layout_content);
        }

    }

    /**
     * Owns one inflated row item and handles its own clicks; dramaId is -1 until bind, so a click
     * before bind starts the detail page with -1.
     */
    public static class DramaItemHolder implements View.OnClickListener {

        public View itemView;

        ImageView thumbView;
        RoundCoverLayout thumbLayout;
        TextView nameText;
        TextView infoText;
        private int dramaId = -1;

        public DramaItemHolder(Context context) {
            itemView = LayoutUtils.inflateLayout(context, R.layout.vips_horizontal_card_item);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            thumbLayout = itemView.findViewById(R.id.layout_thumb);
            nameText = itemView.findViewById(R.id.tv_name);
            infoText = itemView.findViewById(R.id.tv_info);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaBean item) {
            // The cover is loaded only when present; without one the image view stays as inflated.
            if (item.getCoverImage() != null) {
                ImageLoadUtils.loadRadiusImage(thumbView, item.getCoverImage().getThumbnailPath());
            }
            dramaId = item.getId();
            infoText.setText(DramaUtils.buildDramaSubtitle(item));
            nameText.setText(item.getName());
            thumbLayout.setDramaBean(item);
        }

        @Override
        public void onClick(View v) {
            PlayDetailActvity.start(v.getContext(), dramaId);
        }

    }

    private HorizontalHeaderHolder holder;

    public VipsHorizontalCardImpl(Context context) {
        super(context);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_horizontal_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new HorizontalHeaderHolder(rootView);
        holder.moreText.setOnClickListener(this);
        onRefresh();
    }

    @Override
    public void bindData(CardItem item) {
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            HashMap<String, String> paramsMap = new HashMap<>();
            // Opens ActivityFilter with the vodLock=true filter; the 2 is passed through
            // unchanged.
            paramsMap.put("vodLock", "true");
            ActivityFilter.start(getContext(), 2, paramsMap);
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", 1);
        paramsMap.put("pagesize", 5);
        // Request: page 1, page size 5 and the recommended ids from config, sent with the cache
        // headers from DramaUtils.
        paramsMap.put("vodIds", ConfigIndexVipRecommend.read().getList());
        ApiClient.getService().fetchVipDramas(paramsMap, DramaUtils.buildCacheHeaders())
                .compose(RxSchedulers.ioToMain)
                .subscribe(new WeakRefSubscriber<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama model) {
                        // A null model, data or list returns before removeAllViews, so the
                        // previous row stays on screen.
                        if (model == null || model.getData() == null || model.getData().getList() == null) {
                            return;
                        }
                        // Old items are removed first, so each refresh replaces the row instead of
                        // adding to it; every list element is cast to DramaBean.
                        holder.contentLayout.removeAllViews();
                        for (int i = 0; i < model.getData().getList().size(); i++) {
                            DramaItemHolder itemHolder = new DramaItemHolder(VipsHorizontalCardImpl.this.getContext());
                            holder.contentLayout.addView(itemHolder.itemView);
                            itemHolder.bind((DramaBean) model.getData().getList().get(i));
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }

}
