package com.galvivo.download.aria;

import com.arialyy.aria.core.Aria;
import com.galvivo.utils.AppContext;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;

import java.util.Collections;
import java.util.List;

/**
 * The app's front to the Aria download engine (video downloads). Aria must have been started
 * (Aria.init, done by MaxApplication.onStartDelayed) before any of these calls.
 */
public class AriaDownloadHandler {
    private static final AriaDownloadHandler INSTANCE = new AriaDownloadHandler();

    public static AriaDownloadHandler getInstance() {
        return INSTANCE;
    }

    private DownloadReceiver receiver() {
        return Aria.download(AppContext.getApplication());
    }

    /** Pauses every running download (they can be resumed). */
    public void stopAll() {
        receiver().stopAllTask();
    }

    /** Resumes every paused or unfinished download. */
    public void resumeAll() {
        receiver().resumeAllTask();
    }

    /** Removes every download task together with its downloaded file. */
    public void removeAllTasks() {
        receiver().removeAllTask(true);
    }

    /** Every download task, finished or not; empty when there are none. */
    public List<DownloadEntity> getDownloadList() {
        List<DownloadEntity> list = receiver().getTaskList();
        return list == null ? Collections.<DownloadEntity>emptyList() : list;
    }

    /** The finished downloads; empty when there are none. */
    public List<DownloadEntity> getCompletedList() {
        List<DownloadEntity> list = receiver().getAllCompleteTask();
        return list == null ? Collections.<DownloadEntity>emptyList() : list;
    }

    /** The task of this source URL, or null. */
    public DownloadEntity getDownloadEntity(String url) {
        return url == null ? null : receiver().getFirstDownloadEntity(url);
    }

    /** Cancels the task with this id and deletes its file. */
    public void deleteTask(long id) {
        receiver().load(id).cancel(true);
    }
}
