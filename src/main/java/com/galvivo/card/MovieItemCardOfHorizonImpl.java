/*
 * MovieItemCardImpl variant with a fixed horizontal layout that skips the recommend-flag layout
 * switch and hides the cover score.
 */
package com.galvivo.card;

import android.content.Context;

import com.llktkzhic.android.R;

/**
 * 定制的影视列表项样式（水平排版，不需要显示评分）
 */
public class MovieItemCardOfHorizonImpl extends MovieItemCardImpl {

	public MovieItemCardOfHorizonImpl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.vips_movie_card_horiz_impl;
	}

	@Override
	public boolean showScore() {
		return false;
	}
}
