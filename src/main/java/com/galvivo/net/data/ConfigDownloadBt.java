package com.galvivo.net.data;

import com.galvivo.utils.AppConstants;
import config.ConfigManager;

/**
 * Download / BT settings (config.download.bt): minimum file size, play and torrent timeouts (seconds),
 * whether the Thunder engine is enabled or forced, and the play priority.
 */
public class ConfigDownloadBt {
    private int minSize;
    private int playTime;
    private int torrentTime;
    private boolean thunderEnable;
    private boolean forceThunder;
    private int priorityPlay;

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getTorrentTime() {
        return torrentTime;
    }

    public void setTorrentTime(int torrentTime) {
        this.torrentTime = torrentTime;
    }

    public boolean isThunderEnable() {
        return thunderEnable;
    }

    public void setThunderEnable(boolean thunderEnable) {
        this.thunderEnable = thunderEnable;
    }

    public boolean isForceThunder() {
        return forceThunder;
    }

    public int getPriorityPlay() {
        return priorityPlay;
    }

    public void setPriorityPlay(int priorityPlay) {
        this.priorityPlay = priorityPlay;
    }

    /** The config from the server, or AppConstants.defaultDownloadConfig() when it is absent. */
    public static ConfigDownloadBt read() {
        return ConfigManager.getInstance().getConfig("config.download.bt", ConfigDownloadBt.class, AppConstants.defaultDownloadConfig());
    }
}
