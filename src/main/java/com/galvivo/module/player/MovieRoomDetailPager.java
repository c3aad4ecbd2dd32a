package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.llktkzhic.android.R;

/** The room page's drama header (info card, sources, episodes, tags) in a scroll view. */
public class MovieRoomDetailPager extends ScrollView {
    private final View headerLayout;

    public MovieRoomDetailPager(Context context) {
        super(context);
        headerLayout = LayoutInflater.from(context).inflate(R.layout.movie_room_detail_header, this, false);
        addView(headerLayout);
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    /** Back to the top of the header. */
    public void resetHeader() {
        scrollTo(0, 0);
    }
}
