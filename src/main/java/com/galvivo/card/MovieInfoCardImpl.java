/*
 * Renders the detail-page info card for one DramaBean: its name, actors, brief with paragraph tags
 * stripped, an optional notice line from config, and a follow button whose icon tint shows whether
 * the drama is in CollectManager. initView builds the view holder and wires the listeners once.
 * Each bindData then fills the views and passes the same CardItem on to the nested rating and
 * extra cards. Tapping follow adds or removes the collect entry, rebinds from the stored cardData
 * so the tint follows the new state, and reports a subscription event. videoPath is the path saved
 * when following; setVideoPath sets it, and bindData only falls back to the first video's path
 * while it is still empty.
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
import com.galvivo.net.data.ConfigDetailNoticeInfo;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.EventReporter;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import app.history.CollectManager;

import app.event.SwitchEvent;

import i4.CollectInfo;

import common.ListUtils;

import config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 影视信息卡片。
 */
public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

	private DramaBean drama;
	/**
	 * Survives rebinds: bindData fills it only when empty, so a path chosen through setVideoPath
	 * is not overwritten by the first video.
	 */
	private String videoPath;
	private InfoViewHolder views;

	public MovieInfoCardImpl(Context context) {
		super(context);
	}

	public MovieInfoCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.movie_info_card_impl;
	}

	@Override
	protected void initView(View view) {
		views = new InfoViewHolder(view);
		views.tvMore.setOnClickListener(this);
		views.followButton.setOnClickListener(this);
		// Read once, when the view is created; if the config entry is missing or its content is
		// empty, the text from the layout stays.
		ConfigDetailNoticeInfo notice = ConfigManager.getInstance().getObject("app.config.detail.notice", ConfigDetailNoticeInfo.class, null);
		if (notice != null && !TextUtils.isEmpty(notice.getContent())) {
			views.tvDesTips.setText(notice.getContent());
		}
	}

	@Override
	public void bindData(CardItem cardItem) {
		// Kept so that onClick can call bindData again after the follow state changes.
		cardData = cardItem;
		drama = (DramaBean) cardItem.data;

		views.ratingCard.bindData(cardItem);
		views.actorText.setText(drama.getActor());
		views.tvInfo.setText(DramaProtoMapper.stripParagraphTags(drama.getBrief()));
		views.tvMovieName.setText(drama.getName());
		// If the layout gives this text marquee ellipsizing, it only scrolls while the view is
		// selected.
		views.tvDesTips.setSelected(true);
		views.tvDesTips.getPaint().setUnderlineText(true);
		CollectInfo info = CollectManager.get(drama.getId());
		// White tint when the drama is not collected, color_gran when it is; the tint is
		// recomputed on every bind.
		int color = getContext().getResources().getColor(info == null ? R.color.color_ffffff : R.color.color_gran);
		setDrawableColor(color);
		views.followButton.setVisibility(View.VISIBLE);
		// Example: with videoPath still null and videos [A, B], the path of A is used; after
		// setVideoPath(B) the path of B stays on every later bind.
		if (TextUtils.isEmpty(videoPath) && !ListUtils.isEmpty(drama.getVideos())) {
			videoPath = drama.getVideos().get(0).getPath();
		}
		views.feedbackButton.setDramaInfo(drama.getId(), drama.getName());
		views.extraCard.bindData(cardItem);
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
			// Rebinding repaints the follow tint from the updated CollectManager state and also
			// rebinds the rating and extra cards.
			bindData(cardData);
			if (drama != null)
				EventReporter.instance.reportSubscriptionEvent(drama.getName());
		}
	}

	/**
	 * Adds the drama with the current videoPath and two zero values when it is not collected,
	 * otherwise removes it; only adding shows a toast, and nothing happens while drama is null.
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

	static class InfoViewHolder {
		TextView tvDesTips;
		TextView tvMovieName;
		TextView tvInfo;
		TextView tvMore;
		TextView tvActorTitle;
		ActorTextView actorText;
		MovieRatingCardImpl ratingCard;
		TextDrawableView followButton;
		FeedbackTextButton feedbackButton;
		MovieExtraCardImpl extraCard;

		InfoViewHolder(View view) {
			tvDesTips = view.findViewById(R.id.tv_des_tips);
			tvMovieName = view.findViewById(R.id.tv_movie_name);
			tvInfo = view.findViewById(R.id.tv_info);
			tvMore = view.findViewById(R.id.tv_more);
			tvActorTitle = view.findViewById(R.id.tv_actor_title);
			actorText = view.findViewById(R.id.tv_actor);
			ratingCard = view.findViewById(R.id.rating_bar);
			followButton = view.findViewById(R.id.tv_follow);
			feedbackButton = view.findViewById(R.id.tv_feedback);
			extraCard = view.findViewById(R.id.movie_extra_card);
		}
	}

	/**
	 * SRC_IN keeps each drawable's shape and alpha but paints it entirely in the given color; null
	 * slots among the compound drawables are skipped.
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
	 * A null bean is ignored. Otherwise the extra card shows this video, and its path becomes the
	 * one stored on the next follow.
	 */
	public void setVideoPath(DramaVideosBean bean) {
		if (bean == null) return;
		views.extraCard.setVideo(bean);
		videoPath = bean.getPath();
	}

	private CardItem cardData;
	/**
	 * Checks views and extraCard first, so it is a no-op if called before initView has built the
	 * holder.
	 */
	public void bindExtra(DramaBean drama){
		if (views != null && views.extraCard != null){
			views.extraCard.updateDrama(drama);
		}
	}

}
