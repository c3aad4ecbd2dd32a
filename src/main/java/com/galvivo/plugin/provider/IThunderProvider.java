package com.galvivo.plugin.provider;

import java.util.List;

import thunder.ThunderTask;

/**
 * The Thunder (BT / magnet / HTTP) download plugin ("com.galvivo.thunder.ThunderProvider"),
 * registered only in debug mode.
 */
public interface IThunderProvider {

    /** Every task the plugin knows. */
    List<ThunderTask> queryTask();

    /** Resumes the task with this id. */
    void startTask(long taskId);

    /** Starts (or resumes) the task of this source URL. */
    void startTask(String url);

    /** A task for playing while downloading; returns its id. */
    long startTempTask(String url);

    void stopTask(String url);

    /** Id of the running task of this URL, or a negative value when none runs. */
    long getRunningTaskId(String url);

    ThunderTask getRunningTaskModel(long taskId);

    ThunderTask getRunningTaskModel(String url);

    /** Starts reading the files listed in a torrent. */
    void getTorrentInfo(String torrentUrl);

    /** Play address of one file of a torrent task. */
    String getTorrentPlayUrl(String torrentUrl, String filePath);

    /** Play address of a downloaded (or downloading) file. */
    String getPlayUrl(String filePath);

    /** Stops the task of this URL and deletes it with its file. */
    void deleteTask(String url);

    void deleteAllTask();
}
