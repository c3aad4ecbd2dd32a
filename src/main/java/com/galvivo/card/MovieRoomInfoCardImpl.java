/*
 * Renders a room-page info card for one DramaBean: its name, actors, brief with paragraph tags
 * stripped, a nested rating card and a follow button whose icon tint shows whether the drama is in
 * CollectManager. It works like the detail info card, but it has no config notice and no extra
 * card. bindData fills the views from the CardItem and keeps it, so that tapping follow can toggle
 * the collect entry, rebind to repaint the tint and report a subscription event. videoPath is the
 * path saved on follow, and bindData falls back to the first video's path only while it is empty.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.EventReporter;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import i4.CollectInfo;

import app.history.CollectManager;

import app.event.SwitchEvent;

import common.ListUtils;

import org.greenrobot.eventbus.EventBus;

public class MovieRoomInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

	private DramaBean drama;
	/**
	 * Set by setVideoPath or, when empty, from the first video on bind; a set value is never
	 * replaced on rebind.
	 */
	private String videoPath;
	private RoomInfoViewHolder views;
	/**
	 * Kept so onClick can rebind after the follow state changes.
	 */
	private CardItem cardData;

	public MovieRoomInfoCardImpl(Context context) {
		super(context);
	}

	public MovieRoomInfoCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieRoomInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.movie_room_info_card_impl;
	}

	@Override
	protected void initView(View view) {
		views = new RoomInfoViewHolder(view);
		views.tvMore.setOnClickListener(this);
		// Only these two views get this listener; rating clicks are handled by the nested rating
		// card.
		views.followButton.setOnClickListener(this);
	}

	@Override
	public void bindData(CardItem cardItem) {
		cardData = cardItem;
		drama = (DramaBean) cardItem.data;

		// The nested rating card reads the same DramaBean from the item.
		views.ratingCard.bindData(cardItem);
		views.actorText.setText(drama.getActor());
		views.tvInfo.setText(DramaProtoMapper.stripParagraphTags(drama.getBrief()));
		views.tvMovieName.setText(drama.getName());
		views.tvDesTips.setSelected(true);
		// The underline is set on the paint itself, so it covers the whole text.
		views.tvDesTips.getPaint().setUnderlineText(true);
		CollectInfo info = CollectManager.get(drama.getId());
		// White means not collected and color_gran means collected; the tint is recomputed from
		// CollectManager on each bind.
		int color = getContext().getResources().getColor(info == null ? R.color.color_ffffff : R.color.color_gran);
		setDrawableColor(color);
		views.followButton.setVisibility(View.VISIBLE);
		// Example: with no path yet and videos [A, B], the path of A is stored; after
		// setVideoPath(B) that path stays across rebinds.
		if (TextUtils.isEmpty(videoPath) && !ListUtils.isEmpty(drama.getVideos())) {
			videoPath = drama.getVideos().get(0).getPath();
		}
		views.feedbackButton.setDramaInfo(drama.getId(), drama.getName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_more) {
			EventBus.getDefault().post(new SwitchEvent(true));
		}
		if (v.getId() == R.id.rating_btn) {
			EventBus.getDefault().post(new SwitchEvent(true));
		}
		if (v.getId() == R.id.tv_follow) {
			toggleFollow();
			// Rebinding repaints the follow tint and rebinds the rating card to match the new
			// state.
			bindData(cardData);
			if (drama != null)
				EventReporter.instance.reportSubscriptionEvent(drama.getName());
		}
	}

	/**
	 * Adds the drama with the current videoPath and two zero values when it is not collected,
	 * otherwise removes it; only adding shows a toast, and a null drama does nothing.
	 */
	private void toggleFollow() {
		if (drama != null) {
			CollectInfo collectInfo = CollectManager.get(drama.getId());
			if (collectInfo == null) {
				CollectManager.add(drama, videoPath, 0, 0);
				ToastUtils.getInstance().showMessage("追剧成功，记得去“我的”页面查看呦！");
			} else {
				CollectManager.remove(drama.getId());
			}
		}
	}

	static class RoomInfoViewHolder {
		TextView tvDesTips;
		TextView tvMovieName;
		TextView tvInfo;
		TextView tvMore;
		TextView tvActorTitle;
		ActorTextView actorText;
		MovieRatingCardImpl ratingCard;
		TextDrawableView followButton;
		FeedbackTextButton feedbackButton;

		RoomInfoViewHolder(View view) {
			tvDesTips = view.findViewById(R.id.tv_des_tips);
			tvMovieName = view.findViewById(R.id.tv_movie_name);
			tvInfo = view.findViewById(R.id.tv_info);
			tvMore = view.findViewById(R.id.tv_more);
			tvActorTitle = view.findViewById(R.id.tv_actor_title);
			actorText = view.findViewById(R.id.tv_actor);
			ratingCard = view.findViewById(R.id.rating_bar);
			followButton = view.findViewById(R.id.tv_follow);
			feedbackButton = view.findViewById(R.id.tv_feedback);
		}
	}

	/**
	 * SRC_IN fills each non-null compound drawable with the color while keeping its shape and
	 * alpha.
	 */
	public void setDrawableColor(int color) {
		Drawable[] drawables = views.followButton.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}

	/**
	 * A null bean is ignored; otherwise its path is what the next follow stores.
	 */
	public void setVideoPath(DramaVideosBean bean) {
		if (bean == null) return;
		videoPath = bean.getPath();
	}

}
