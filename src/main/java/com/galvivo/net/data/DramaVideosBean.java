/*
 * Describes one playable episode, with server fields and two device-side fields (curTime,
 * hasDownload) on the same object. Every field has a getter and a setter, so callers can update
 * playback progress or the download mark in place and keep the rest. The class is Serializable, so
 * all fields travel together when the object is serialized, including the device-side state.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/**
 * One playable video (episode) of a drama. curTime (seconds played) and hasDownload are set on the
 * device; the other fields come from the server.
 */
public class DramaVideosBean implements Serializable {
    private int dramaId;
    private String title;
    /**
     * An extra title string kept next to title; this class never chooses between the two.
     */
    private String titleOld;
    private String path;
    /**
     * Paired with sourceCn, a second string for the same source; nothing here links the two.
     */
    private String source;
    private String sourceCn;
    /**
     * Episode and season are separate ints with no range check, so 0 or negative values pass
     * through unchanged.
     */
    private int episode;
    private int season;
    /**
     * Plain int seconds; for example, 90 means 1 minute 30 seconds played. No bound against time
     * is enforced.
     */
    private int curTime;
    private boolean hasDownload;
    private int type;
    /**
     * A long so values above about 2 GB do not overflow an int; no unit is fixed here.
     */
    private long size;
    private long time;
    private String format;
    /**
     * The field is named isVip while its accessors are isVip()/setVip(), so JavaBeans
     * introspection names the property vip, but a mapper keyed on field names sees isVip.
     */
    private boolean isVip;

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

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleOld(String titleOld) {
        this.titleOld = titleOld;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceCn(String sourceCn) {
        this.sourceCn = sourceCn;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
