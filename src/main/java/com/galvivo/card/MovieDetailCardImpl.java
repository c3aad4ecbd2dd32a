/*
 * Fills three text views from a DramaBean: the name, one info line and the introduction. The info
 * line is formatted from the movie_detail_info string with the director, actor, area and year. The
 * close icon posts SwitchEvent(false) on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DramaProtoMapper;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import app.event.SwitchEvent;

/**
 * The drama's full info in the detail drawer of the player page (opened by the info card's
 * "more"): name, director, cast, area, year and introduction; close posts SwitchEvent false.
 */
public class MovieDetailCardImpl extends AbsCardItemView {
    private TextView nameView;
    private TextView infoView;
    private TextView introView;

    public MovieDetailCardImpl(Context context) {
        super(context);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_detail_card_impl;
    }

    @Override
    protected void initView(View view) {
        nameView = view.findViewById(R.id.tv_detail_name);
        infoView = view.findViewById(R.id.tv_detail_info);
        introView = view.findViewById(R.id.tv_detail_intro);
        view.findViewById(R.id.iv_detail_close).setOnClickListener(v -> EventBus.getDefault().post(new SwitchEvent(false)));
    }

    @Override
    public void bindData(CardItem item) {
        DramaBean drama = (DramaBean) item.data;
        nameView.setText(drama.getName());
        // Null text fields become empty strings so the formatted line never shows the word null.
        // The year is passed as it is.
        infoView.setText(getContext().getString(R.string.movie_detail_info, nullToEmpty(drama.getDirector()),
                nullToEmpty(drama.getActor()), nullToEmpty(drama.getArea()), drama.getYear()));
        // Uses the intro and falls back to the brief only when the intro is null, so an empty
        // intro is still used. Either text goes through DramaProtoMapper.stripParagraphTags before
        // it is shown.
        introView.setText(DramaProtoMapper.stripParagraphTags(drama.getIntro() != null ? drama.getIntro() : drama.getBrief()));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
