package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.StateEvent;
import app.event.VideoSelectEvent;

/**
 * The episode row of the player page: the episodes of one source of the drama, the one playing
 * selected. A tap on an episode asks for it (VideoSelectEvent, index 1); "更多" opens the
 * more-episode drawer (StateEvent true).
 */
public class EpisodeListLayout extends LinearLayout {
    private final TextView titleView;
    private final HorizontalScrollView scrollView;
    private final LinearLayout itemsLayout;
    private DramaBean drama;
    private int sourceIndex;
    private List<DramaVideosBean> videos = new ArrayList<>();
    private DramaVideosBean selected;

    public EpisodeListLayout(Context context) {
        this(context, null);
    }

    public EpisodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_episode_list, this, true);
        titleView = findViewById(R.id.tv_episode_title);
        scrollView = findViewById(R.id.episode_scroll);
        itemsLayout = findViewById(R.id.episode_items);
        findViewById(R.id.tv_episode_more).setOnClickListener(v -> EventBus.getDefault().post(new StateEvent(true)));
    }

    /** Shows the episodes of the source at sourceIndex. */
    public void setDrama(DramaBean drama, int sourceIndex) {
        this.drama = drama;
        showSource(sourceIndex);
    }

    private void showSource(int index) {
        List<VideoSourceData> sources = drama != null ? drama.getVideoSourceData() : null;
        sourceIndex = index;
        videos = sources != null && index >= 0 && index < sources.size() && sources.get(index).getVideoList() != null
                ? sources.get(index).getVideoList() : new ArrayList<>();
        itemsLayout.removeAllViews();
        for (DramaVideosBean video : videos) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_episode, itemsLayout, false);
            item.setText(video.getTitle());
            item.setOnClickListener(v -> EventBus.getDefault().post(new VideoSelectEvent(video, 1)));
            itemsLayout.addView(item);
        }
        updateSelection();
    }

    public void setEpisodeCount(int count, DramaBean drama) {
        titleView.setText(getContext().getString(R.string.player_episode_count, count));
    }

    /** Selects the video, showing its source when it is in another one. */
    public void setVideoItemSelect(DramaVideosBean video) {
        selected = video;
        if (video != null && !videos.contains(video) && drama != null && drama.getVideoSourceData() != null) {
            List<VideoSourceData> sources = drama.getVideoSourceData();
            for (int i = 0; i < sources.size(); i++) {
                if (sources.get(i).getVideoList() != null && sources.get(i).getVideoList().contains(video)) {
                    showSource(i);
                    return;
                }
            }
        }
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setSelected(videos.get(i) == selected);
        }
    }

    public void scrollToSelected() {
        int index = videos.indexOf(selected);
        if (index >= 0) {
            View item = itemsLayout.getChildAt(index);
            scrollView.post(() -> scrollView.smoothScrollTo(item.getLeft(), 0));
        }
    }

    /** Asks for the episode after the selected one; false when it is the last. */
    public boolean selectNextEpisode() {
        int index = videos.indexOf(selected);
        if (index < 0 || index + 1 >= videos.size()) {
            return false;
        }
        EventBus.getDefault().post(new VideoSelectEvent(videos.get(index + 1), 1));
        return true;
    }

    /**
     * The video of the source at sourcePosition with the episode number of the selected one (its
     * first video when it has no such episode); that source is shown.
     */
    public DramaVideosBean getVideoAt(int sourcePosition) {
        List<VideoSourceData> sources = drama != null ? drama.getVideoSourceData() : null;
        if (sources == null || sourcePosition < 0 || sourcePosition >= sources.size()) {
            return null;
        }
        List<DramaVideosBean> list = sources.get(sourcePosition).getVideoList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        DramaVideosBean match = list.get(0);
        for (DramaVideosBean video : list) {
            if (selected != null && video.getEpisode() == selected.getEpisode()) {
                match = video;
                break;
            }
        }
        showSource(sourcePosition);
        return match;
    }

    /** The episodes of the source shown. */
    public List<DramaVideosBean> getVideoList() {
        return videos;
    }
}
