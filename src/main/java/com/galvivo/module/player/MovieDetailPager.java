package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.fragment.PagerTag;
import com.llktkzhic.android.R;

/**
 * The "视频" page of the player page: the drama's info, rating, source list, episode list and
 * tags (its header layout) for the drama whose id setData gives.
 */
public class MovieDetailPager extends ScrollView implements MovieHostLayout.MoviePager {
    private final View headerLayout;
    private PagerTag pagerTag;
    private CardItem data;

    public MovieDetailPager(Context context) {
        super(context);
        headerLayout = LayoutInflater.from(context).inflate(R.layout.movie_detail_header, this, false);
        addView(headerLayout);
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    /** The drama shown (its id). */
    public void setData(CardItem item) {
        this.data = item;
    }

    public CardItem getData() {
        return data;
    }

    public void setPagerTag(PagerTag tag) {
        this.pagerTag = tag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }
}
