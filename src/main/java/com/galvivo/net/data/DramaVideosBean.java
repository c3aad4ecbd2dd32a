package com.galvivo.net.data;

import java.io.Serializable;

/**
 * One playable video (episode) of a drama. curTime (seconds played) and hasDownload are set on the
 * device; the other fields come from the server.
 */
public class DramaVideosBean implements Serializable {
    private int dramaId;
    private String title;
    private String titleOld;
    private String path;
    private String source;
    private String sourceCn;
    private int episode;
    private int season;
    private int curTime;
    private boolean hasDownload;

    public int getDramaId() {
        return dramaId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public int getEpisode() {
        return episode;
    }

    public int getSeason() {
        return season;
    }

    public int getCurTime() {
        return curTime;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }
}
