/*
 * Shows a drama's star rating, rating count and the user's own score, and opens the rating dialog.
 * bindData draws the stars through DramaUtils, then refreshScore reads the user's stored score
 * from KeyValueStore under RatingHelper.KEY_PREFIX plus the drama id. Rating requires a logged-in
 * user; after the dialog finishes, onResult receives the updated DramaBean and refreshes the
 * texts.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.ResultCallback;
import com.galvivo.views.RatingHelper;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import app.history.KeyValueStore;

import l7.NumberFormatter;

/**
 * 影视评分卡片。
 */
public class MovieRatingCardImpl extends AbsCardItemView implements View.OnClickListener, ResultCallback {

	private DramaBean drama;
	private RatingViewHolder views;

	public MovieRatingCardImpl(Context context) {
		super(context);
	}

	public MovieRatingCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieRatingCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.movie_rating_card_impl;
	}

	@Override
	protected void initView(View view) {
		views = new RatingViewHolder(view);
		views.rateButton.setOnClickListener(this);
	}

	@Override
	public void bindData(CardItem cardItem) {
		drama = (DramaBean) cardItem.data;
		DramaUtils.setRatingText(views.ratingBar, views.scoreText, drama.getStars());
		refreshScore();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rating_btn) {
			if (!UserProvider.getInstance().isLogin()) {
				// When the user is not logged in, a login request is started and the method
				// returns, so this tap never opens the dialog.
				UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(),false,null);
				ToastUtils.show("请登录后再试！");
				return;
			}
			// The dialog needs an Activity; if the view's context is not one, the tap does
			// nothing.
			if (getContext() instanceof Activity) {
				RatingHelper.showRatingDialog((Activity) getContext(), drama, this);
			}
		}
	}

	/**
	 * 刷新评分显示
	 * @return 用户已评分返回 true，否则或出错时返回 false.
	 */
	private boolean refreshScore() {
		boolean rated = false;
		try {
			String star = KeyValueStore.get(RatingHelper.KEY_PREFIX + drama.getId());
			// Example: a stored "4" shows "我的评分 4.0分"; no stored value shows the prompt to rate.
			views.rateButton.setText(TextUtils.isEmpty(star) ? "我要去评分" : String.format("我的评分 %.1f分", Float.parseFloat(star)));
			// The user's own rating is counted in: starsCount 99 plus a stored score gives a count
			// of 100.
			views.ratingCount.setText(String.format("%s人已评", NumberFormatter.format(drama.getStarsCount() + (TextUtils.isEmpty(star) ? 0 : 1), false)));
			if ((!TextUtils.isEmpty(star))) rated = true;
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return rated;
	}

	/**
	 * 评分回调
	 */
	@Override
	public void onResult(int requestCode, Object data) {
		// The result is assumed to be a DramaBean, and requestCode is not checked.
		drama = (DramaBean) data;
		refreshScore();
	}

	static class RatingViewHolder {
		TextView ratingCount;
		TextView scoreText;
		TextDrawableView rateButton;

		RatingBar ratingBar;
		LinearLayout ratingLayout;

		RatingViewHolder(View view) {
			ratingCount = view.findViewById(R.id.rating_count);
			scoreText = view.findViewById(R.id.tv_movie_rating);
			rateButton = view.findViewById(R.id.rating_btn);
			ratingBar = view.findViewById(R.id.rating_movie);
			ratingLayout = view.findViewById(R.id.layout_rating);
		}
	}
}
