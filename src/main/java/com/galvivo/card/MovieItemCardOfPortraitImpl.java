/*
 * MovieItemCardImpl variant that always uses the base poster layout, ignoring the recommend flag,
 * and hides the cover score.
 */
package com.galvivo.card;

import android.content.Context;

import com.llktkzhic.android.R;

/**
 * 海报类型卡片item，不显示评分
 */
public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {

	public MovieItemCardOfPortraitImpl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.vips_movie_card_impl;
	}

	@Override
	public boolean showScore() {
		return false;
	}

}
