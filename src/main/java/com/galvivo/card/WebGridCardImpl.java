/*
 * Shows a grid of website shortcuts from the "config.web.home" config list. initView fills the
 * grid once. It reads the list with AppConstants.defaultWebsites() as the default, clears the grid
 * and adds a GridItemHolder view for each entry whose open flag is 1. Each item passes its tap to
 * the card's itemClickListener through onWebsiteClick, inside ViewUtils.runAfterClick. bindData
 * does nothing, so the grid shows the config as it was when initView ran.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.web.WebsiteColors;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.AppConstants;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.views.widgets.CustomGridView;
import com.llktkzhic.android.R;

import i4.FavoriteItem;

import java.util.List;

import ui.ViewUtils;

import config.ConfigManager;

public class WebGridCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * Receives website taps from the grid items; set through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onWebsiteClick(WebsiteInfo website);

        void onFavoriteClick(FavoriteItem favorite);
    }

    static class GridHolder {
        CustomGridView gridLayout;

        GridHolder(View holderView) {
            gridLayout = holderView.findViewById(R.id.grid_layout);
        }

    }

    /**
     * Not static, so its click handler can reach the outer card's itemClickListener.
     */
    class GridItemHolder implements View.OnClickListener {

        WebsiteInfo website;

        private View itemView;
        ImageView iconView;
        TextView nameText;
        TextView urlText;
        LinearLayout contentLayout;
        ImageView closeView;

        GridItemHolder(Context context) {
            // Inflated with no parent, so layout params on the item's root in XML are not applied
            // here.
            itemView = LayoutInflater.from(context).inflate(R.layout.web_grid_card_item, null);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            urlText = itemView.findViewById(R.id.tv_ext);
            contentLayout = itemView.findViewById(R.id.layout_content);
            closeView = itemView.findViewById(R.id.iv_close);
            itemView.setOnClickListener(this);
        }

        public void bind(WebsiteInfo website) {
            this.website = website;
            nameText.setText(website.getName());
            urlText.setText(website.getUrl());
            if (!TextUtils.isEmpty(website.getIcon())) {
                ImageLoadUtils.loadImageScaled(iconView, website.getIcon(), R.mipmap.tab_internet);
            } else {
                // Without an icon URL, the icon view is tinted with a color that WebsiteColors
                // picks from the URL instead of loading an image.
                int bgColor = WebsiteColors.colorFor(website.getUrl());
                iconView.setColorFilter(bgColor);
            }
        }

        @Override
        public void onClick(final View v) {
            // The listener is called inside the DelayedClick run, after super.run; with a null
            // listener the tap does nothing.
            ViewUtils.runAfterClick(v, new ViewUtils.DelayedClick() {
                @Override
                public void run(View v) {
                    super.run(v);
                    if (itemClickListener != null) {
                        itemClickListener.onWebsiteClick(website);
                    }
                }
            });
        }

    }

    private GridHolder holder;

    public OnItemClickListener itemClickListener;

    public WebGridCardImpl(Context context) {
        super(context);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_grid_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new GridHolder(rootView);
        List<WebsiteInfo> websites = ConfigManager.getInstance().getList("config.web.home", WebsiteInfo.class, AppConstants.defaultWebsites());
        // Clearing first stops a repeated initView from duplicating items; a null list leaves the
        // grid empty.
        holder.gridLayout.removeAllViews();
        if (websites == null) return;
        for (int i = 0; i < websites.size(); i++) {
            // Only entries with an open flag of 1 are shown; all others are skipped.
            if (websites.get(i).getOpen() == 1) {
                GridItemHolder itemHolder = new GridItemHolder(getContext());
                itemHolder.bind(websites.get(i));
                holder.gridLayout.addView(itemHolder.itemView);
            }
        }
    }

    @Override
    public void bindData(CardItem item) {

    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold an Integer id; a missing tag fails when it is
        // unboxed.
        int dramaId = (int) v.getTag();
        PlayDetailActvity.start(getContext(), dramaId);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
