/*
 * Shows one drama as a feed card. bindData fills the cover, name and subtitle from a DramaBean
 * held in the CardItem, and it records the drama's id. A tap passes that id to
 * PlayDetailActvity.start, and a long press hands the same bean to MovieLongPressHelper. bindData
 * writes into the holder that initView creates.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieLongPressHelper;
import com.llktkzhic.android.R;

public class FeedSpotViewCardImpl extends AbsCardItemView
		implements View.OnClickListener , View.OnLongClickListener{


	public FeedSpotViewCardImpl(Context context) {
        super(context);
	}

	public FeedSpotViewCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedSpotViewCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_spot_view_impl;
	}
    
    private SpotViewHolder viewHolder;
	private DramaBean dramaBean;

	@Override
	protected void initView(final View view) {
		// Looks up the child views once, so each later bind reuses them instead of searching the
		// view tree again.
		viewHolder = new SpotViewHolder(view) ;
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	@Override
	public void bindData(CardItem itemData) {
		Object obj = itemData.data;
		// A null payload returns early, so the card keeps the previous bind's images, texts,
		// dramaBean and dramaId.
		if (null ==obj){
			return;
		}
		dramaBean = (DramaBean) obj ;
		// With no cover image, the thumbnail keeps whatever picture it showed before.
		if (dramaBean.getCoverImage() != null){
			ImageLoadUtils.loadRadiusImage(viewHolder.thumb, dramaBean.getCoverImage().getThumbnailPath());
		}
		viewHolder.info.setText(DramaUtils.buildDramaSubtitle(dramaBean));
		viewHolder.name.setText(dramaBean.getName());
		viewHolder.thumb.setDramaBean(dramaBean);
		// Stored for onClick.
		dramaId = dramaBean.getId();
	}

	/**
	 * -1 marks that no drama has been bound yet; onClick passes the value on unchanged.
	 */
	protected int dramaId = -1 ;

	@Override
	public void onClick(View v) {
		PlayDetailActvity.start(getContext(), dramaId);
	}

	@Override
	public boolean onLongClick(View v) {
		MovieLongPressHelper.show(v.getContext(), dramaBean);
		// Consumed, so lifting the finger does not also click.
		return true;
	}

	static class SpotViewHolder {
		MovieImageView thumb;
		TextView name;
		TextView info;

		SpotViewHolder(View view) {
			thumb = view.findViewById(R.id.iv_thumb);
			name = view.findViewById(R.id.tv_name);
			info = view.findViewById(R.id.tv_info);
		}
	}
}
