/*
 * Keeps the drama and the episode playing, and redraws one text line from them through refresh
 * whenever either changes. bindData and updateDrama set the drama, and setVideo sets the episode.
 * Until a drama is set, refresh leaves the text untouched. The download label posts a CancelEvent,
 * and the room label opens DialogRoomSelector with the drama and episode kept.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.DialogRoomSelector;
import com.llktkzhic.android.R;

import app.event.CancelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A line under the drama's info: its update state (finished or its remark) and the episode playing,
 * with the page's download (the episode picker) and 一起看 (the rooms of this drama) actions.
 */
public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {
    private TextView extraView;
    private DramaBean drama;
    private DramaVideosBean video;

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_extra_card_impl;
    }

    @Override
    protected void initView(View view) {
        extraView = view.findViewById(R.id.tv_extra);
        view.findViewById(R.id.tv_extra_download).setOnClickListener(this);
        view.findViewById(R.id.tv_extra_room).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_extra_download) {
            EventBus.getDefault().post(new CancelEvent());
        } else if (v.getId() == R.id.tv_extra_room) {
            DialogRoomSelector.show(getContext(), drama, video);
        }
    }

    @Override
    public void bindData(CardItem item) {
        updateDrama((DramaBean) item.data);
    }

    public void updateDrama(DramaBean drama) {
        this.drama = drama;
        refresh();
    }

    public void setVideo(DramaVideosBean video) {
        this.video = video;
        // If this is called before any drama is set, the episode is only stored; it shows on the
        // next updateDrama or bindData.
        refresh();
    }

    private void refresh() {
        if (drama == null) {
            return;
        }
        // A finished drama shows movie_finished; otherwise its remark is shown, or nothing when
        // the remark is null.
        String state = drama.isEnd() ? getContext().getString(R.string.movie_finished) : (drama.getRemark() != null ? drama.getRemark() : "");
        // With remark R and episode title T, the line is R, two spaces, then movie_playing_episode
        // filled with T. With no episode it is R alone.
        extraView.setText(video != null ? state + "  " + getContext().getString(R.string.movie_playing_episode, video.getTitle()) : state);
    }
}
