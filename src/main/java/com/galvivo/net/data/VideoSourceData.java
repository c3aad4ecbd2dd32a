package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The videos of one drama grouped under one source (sourceCn), see DramaUtils.groupBySource.
 */
public class VideoSourceData implements Serializable {
    private String sourceName;
    private ArrayList<DramaVideosBean> videoList;

    public String getSourceName() {
        return sourceName;
    }

    public ArrayList<DramaVideosBean> getVideoList() {
        return videoList;
    }

    public VideoSourceData(String sourceName, ArrayList<DramaVideosBean> videoList) {
        this.sourceName = sourceName;
        this.videoList = videoList;
    }

    /** Number of episodes under this source; 0 when the list is missing. */
    public int getEpisodeCount() {
        return videoList == null ? 0 : videoList.size();
    }
}
