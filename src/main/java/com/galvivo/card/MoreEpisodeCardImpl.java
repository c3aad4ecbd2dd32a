/*
 * Builds the episode buttons of one video source into a FlowLayout and reports choices through
 * EventBus. bindData stores the drama and setCurrentVideo (or selectVideo) stores the episode
 * playing. Both redraw through show, so they may come in either order, and the highlight survives
 * a rebind. Each button posts a VideoSelectEvent with its episode and 2.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.views.widgets.FlowLayout;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.StateEvent;
import app.event.VideoSelectEvent;

/**
 * All episodes of the source playing, in the more-episode drawer of the player page. A tap asks
 * for the episode (VideoSelectEvent, index 2); close posts StateEvent false.
 */
public class MoreEpisodeCardImpl extends AbsCardItemView {
    private FlowLayout episodeFlow;
    private DramaBean drama;
    private List<DramaVideosBean> videos = new ArrayList<>();
    /**
     * The episode last passed to setCurrentVideo; bindData redraws with it so the highlight is
     * kept.
     */
    private DramaVideosBean current;

    public MoreEpisodeCardImpl(Context context) {
        super(context);
    }

    public MoreEpisodeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreEpisodeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_episode_card_impl;
    }

    @Override
    protected void initView(View view) {
        episodeFlow = view.findViewById(R.id.flow_episodes);
        view.findViewById(R.id.iv_more_close).setOnClickListener(v -> EventBus.getDefault().post(new StateEvent(false)));
    }

    @Override
    public void bindData(CardItem item) {
        drama = (DramaBean) item.data;
        show(current);
    }

    public void setCurrentVideo(DramaVideosBean video) {
        current = video;
        show(video);
    }

    /** Shows the source of the video with it selected. */
    public void selectVideo(DramaVideosBean video) {
        setCurrentVideo(video);
    }

    /**
     * Chooses the list to show: the first source with a non-null list, then any later source whose
     * list contains the video replaces it. With sources A=[1,2] and B=[3,4] and video 3, A is
     * taken first and then B, because B contains 3. Without a drama the list stays empty and the
     * flow is simply cleared.
     */
    private void show(DramaVideosBean video) {
        videos = new ArrayList<>();
        if (drama != null && drama.getVideoSourceData() != null) {
            for (VideoSourceData source : drama.getVideoSourceData()) {
                if (source.getVideoList() != null && (videos.isEmpty() || source.getVideoList().contains(video))) {
                    videos = source.getVideoList();
                }
            }
        }
        episodeFlow.removeAllViews();
        for (DramaVideosBean episode : videos) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_episode, episodeFlow, false);
            item.setText(episode.getTitle());
            // Compared by reference, so only the very object passed in is highlighted, not an
            // equal copy.
            item.setSelected(episode == video);
            item.setOnClickListener(v -> EventBus.getDefault().post(new VideoSelectEvent(episode, 2)));
            episodeFlow.addView(item);
        }
    }
}
