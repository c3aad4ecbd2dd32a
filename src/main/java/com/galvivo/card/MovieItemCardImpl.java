/*
 * A list cell for one DramaBean that shows its cover, name and a subtitle built by DramaUtils;
 * tapping opens the play detail screen and a long press opens MovieLongPressHelper. The layout
 * goes through LayoutUtils.toHorizontalLayout with the isRecommendRecView flag passed to the
 * constructor. Subclasses change the cell through the getLayoutId, useRecommendLayout and
 * showScore hooks. An optional CateBean in the item's extra changes how the cover is bound and
 * aligned.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LayoutUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieLongPressHelper;
import com.llktkzhic.android.R;

/**
 * 影视列表项。
 */
public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

	public ItemViewHolder views;
	public MovieItemCardImpl(Context context) {
		// Without the flag the cell uses the non-recommend form of the base layout.
		this(context, false);
	}

	public MovieItemCardImpl(Context context, boolean isRecommendRecView) {
		super(context, isRecommendRecView);
	}

	public MovieItemCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return LayoutUtils.toHorizontalLayout(R.layout.vips_movie_card_impl, isRecommendRecView);
	}

	@Override
	protected void initView(View view) {
		views = new ItemViewHolder(view);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}

	/**
	 * Only assigned when the extra is a CateBean and never cleared, so an item without one keeps
	 * the category of an earlier bind.
	 */
	private ConfigCateList.CateBean cate;
	private DramaBean drama;
	/**
	 * Stays -1 until the first bind that has data.
	 */
	private int dramaId = -1;
	@Override
	public void bindData(CardItem cardItem) {
		// A null item or null data returns early and leaves the previous drama's content shown.
		if (cardItem == null || cardItem.getData() == null) return;

		// 可能需要用到其它数据
		Object o = cardItem.getExtra();
		if (o instanceof ConfigCateList.CateBean) {
			cate = (ConfigCateList.CateBean) o;
		}

		drama = (DramaBean) cardItem.getData();
		if (drama.getCoverImage() != null) {
			ImageLoadUtils.loadImage(views.cover, drama.getCoverImage().getThumbnailPath());
		}
		String otherInfo = DramaUtils.buildDramaSubtitle(drama);
		views.infoText.setText(otherInfo);
		views.nameText.setText(drama.getName());
		// Subclasses that return true get the recommend-style cover binding, which ignores the
		// category.
		if (useRecommendLayout()) {
			views.cover.bindRecommend(drama, true);
		} else {
			views.cover.bindCover(drama, cate);
		}
		dramaId = drama.getId();
		// The score is only switched off here, never back on; subclasses turn it off by returning
		// false from showScore.
		if (!showScore()) {
			views.cover.setScoreEnable(false);
		}
		if (cate != null) {
			// 图片对齐方式
			String coverAlign = cate.getCoverAlignment();
			// "上" aligns the cover to the top (FIT_START), "下" to the bottom (FIT_END), and any
			// other value, including null, uses CENTER_CROP; without a category the scale type is
			// left unchanged.
			if ("上".equals(coverAlign)) {
				views.cover.setScaleType(ImageView.ScaleType.FIT_START);
			}
			else if ("下".equals(coverAlign)) {
				views.cover.setScaleType(ImageView.ScaleType.FIT_END);
			}
			else {
				views.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	public boolean useRecommendLayout() {
		return false;
	}

	public boolean showScore() {
		return true;
	}

	@Override
	public void onClick(View v) {
		PlayDetailActvity.start(getContext(), drama);
	}

	@Override
	public boolean onLongClick(View v) {
		MovieLongPressHelper.show(v.getContext(), drama);
		// Consumed, so lifting the finger does not also click.
		return true;
	}

	static class ItemViewHolder {
		MovieImageView cover;
		TextView nameText;
		TextView infoText;

		ItemViewHolder(View view) {
			cover = view.findViewById(R.id.iv_thumb);
			nameText = view.findViewById(R.id.tv_name);
			infoText = view.findViewById(R.id.tv_info);
		}
	}

}
