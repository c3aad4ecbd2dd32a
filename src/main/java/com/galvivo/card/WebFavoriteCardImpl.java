/*
 * Shows one saved web favorite with its name, URL and icon, and reports taps through card events.
 * bindData keeps the FavoriteItem from the item. Tapping the close icon deletes it from
 * WebFavoriteDao by URL and sends event 1 with no data. A tap anywhere else sends event 0 with the
 * favorite.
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
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import i4.FavoriteItem;

import app.history.WebFavoriteDao;

public class WebFavoriteCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class FavoriteCardHolder {

        ImageView iconView;
        TextView nameText;
        TextView extText;
        LinearLayout contentLayout;
        ImageView closeView;

        FavoriteCardHolder(View holderView) {
            iconView = holderView.findViewById(R.id.iv_icon);
            nameText = holderView.findViewById(R.id.tv_name);
            extText = holderView.findViewById(R.id.tv_ext);
            contentLayout = holderView.findViewById(R.id.layout_content);
            closeView = holderView.findViewById(R.id.iv_close);
        }

    }

    private FavoriteCardHolder holder;
    private FavoriteItem favorite;

    public WebFavoriteCardImpl(Context context) {
        super(context);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_favorite_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new FavoriteCardHolder(rootView);
        holder.closeView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // The data must be a non-null FavoriteItem, or the cast or getName() throws.
        favorite = (FavoriteItem) item.getData();
        holder.nameText.setText(favorite.getName());
        // An empty name falls back to the URL, so the title is blank only when the URL is blank
        // too.
        if (TextUtils.isEmpty(favorite.getName())) {
            holder.nameText.setText(favorite.getUrl());
        }
        holder.extText.setText(favorite.getUrl());
        // Without an icon the default one shows, so a reused card keeps no earlier icon.
        if (!TextUtils.isEmpty(favorite.getIcon())) {
            ImageLoadUtils.loadImageScaled(holder.iconView, favorite.getIcon(), R.mipmap.tab_internet);
        } else {
            holder.iconView.setImageResource(R.mipmap.tab_internet);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // The entry is deleted from storage before event 1 goes out, so a listener that
            // reloads already sees it gone.
            WebFavoriteDao.deleteByKey(favorite.getUrl());
            sendCardEvent(1, null);
        } else {
            sendCardEvent(0, favorite);
        }
    }
}
