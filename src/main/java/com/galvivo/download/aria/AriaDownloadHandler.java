package com.galvivo.download.aria;

import com.arialyy.aria.core.Aria;
import com.galvivo.utils.AppContext;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.CacheDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import b7.HashUtils;
import k7.AppExecutors;
import l7.JsonUtils;

/**
 * The app's front to the Aria download engine (video downloads). Aria must have been started
 * (Aria.init, done by MaxApplication.onStartDelayed) before any of these calls.
 */
public class AriaDownloadHandler implements DownloadTaskListener {
    private static final AriaDownloadHandler INSTANCE = new AriaDownloadHandler();

    /** The Aria task callbacks, as handed on to the listeners. */
    public enum AriaTaskStatus {
        onWait, onPre, onTaskPre, onTaskResume, onTaskStart, onTaskStop, onTaskCancel, onTaskFail,
        onTaskComplete, onTaskRunning, onNoSupportBreakPoint
    }

    /** Hears every download task's state changes (on the main thread). */
    public interface DownloadListener {
        void onTaskStatusChanged(AriaTaskStatus status, DownloadTask task);
    }

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static AriaDownloadHandler getInstance() {
        return INSTANCE;
    }

    private DownloadReceiver receiver() {
        return Aria.download(AppContext.getApplication());
    }

    /**
     * Aria's annotation compiler is not used: this handler implements Aria's DownloadTaskListener,
     * which Aria's scheduler calls directly once registered.
     */
    private synchronized void registerOnce() {
        if (!registered) {
            Aria.download(this).register();
            registered = true;
        }
    }

    public void addListener(DownloadListener listener) {
        registerOnce();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(AriaTaskStatus status, DownloadTask task) {
        AppExecutors.getInstance().runOnMainThread(() -> {
            for (DownloadListener listener : listeners) {
                listener.onTaskStatusChanged(status, task);
            }
        });
    }

    /**
     * Queues the download of url (a parsed episode address) into the download directory; dramaJson
     * is the drama JSON kept with the task, key the episode's own address (names the file). Returns
     * the task id, or -1 when Aria refused it.
     */
    public long enqueue(String url, String name, String dramaJson, String key) {
        registerOnce();
        DownloadEntity existing = getDownloadEntity(url);
        if (existing != null) {
            return existing.getId();
        }
        File dir = new File(CacheDirs.getDownloadDir(), HashUtils.hash(String.valueOf(name)));
        dir.mkdirs();
        File file = new File(dir, HashUtils.hash(key == null ? url : key) + ".mp4");
        return receiver().load(url).setFilePath(file.getPath()).setExtendField(dramaJson)
                .option(new HttpOption().setFileLenAdapter(new FileLength()))
                .ignoreFilePathOccupy().ignoreCheckPermissions().create();
    }

    /** The tasks being downloaded now (a new list, empty when none runs). */
    public List<DownloadEntity> getRunningTasks() {
        List<DownloadEntity> list = receiver().getDRunningTask();
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The file's length from the answer's Content-Length, whatever the header name's case (Aria's
     * own reading asks for "Content-Length" only); -1 when absent.
     */
    static final class FileLength implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(h.getKey()) && h.getValue() != null && !h.getValue().isEmpty()) {
                    return Long.parseLong(h.getValue().get(0).trim());
                }
            }
            return -1;
        }
    }

    /** The running tasks, or null when none runs. */
    public Object getTasks() {
        List<DownloadEntity> running = getRunningTasks();
        return running.isEmpty() ? null : running;
    }

    /** The finished tasks, or null when there are none. */
    public List<DownloadEntity> getCompletedTasks() {
        List<DownloadEntity> list = receiver().getAllCompleteTask();
        return list == null || list.isEmpty() ? null : list;
    }

    /** One page (from 1) of every task. */
    public List<DownloadEntity> getPagedTasks(int page, int size) {
        return page(getDownloadList(), page, size);
    }

    /** One page (from 1) of the tasks of one drama (by the drama JSON kept with each task). */
    public List<DownloadEntity> getPagedDramaTasks(int page, int size, int dramaId) {
        List<DownloadEntity> drama = new ArrayList<>();
        for (DownloadEntity entity : getDownloadList()) {
            DramaBean bean = JsonUtils.getInstance().fromJson(entity.getStr(), DramaBean.class);
            if (bean != null && (bean.getId() == dramaId || (bean.getVideos() != null
                    && !bean.getVideos().isEmpty() && bean.getVideos().get(0).getDramaId() == dramaId))) {
                drama.add(entity);
            }
        }
        return page(drama, page, size);
    }

    private static List<DownloadEntity> page(List<DownloadEntity> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The task of this source URL, or null. */
    public DownloadEntity findTaskByUrl(String url) {
        return getDownloadEntity(url);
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
        receiver().load(id).ignoreCheckPermissions().cancel(true);
    }

    @Override public void onWait(DownloadTask task) { dispatch(AriaTaskStatus.onWait, task); }
    @Override public void onPre(DownloadTask task) { dispatch(AriaTaskStatus.onPre, task); }
    @Override public void onTaskPre(DownloadTask task) { dispatch(AriaTaskStatus.onTaskPre, task); }
    @Override public void onTaskResume(DownloadTask task) { dispatch(AriaTaskStatus.onTaskResume, task); }
    @Override public void onTaskStart(DownloadTask task) { dispatch(AriaTaskStatus.onTaskStart, task); }
    @Override public void onTaskStop(DownloadTask task) { dispatch(AriaTaskStatus.onTaskStop, task); }
    @Override public void onTaskCancel(DownloadTask task) { dispatch(AriaTaskStatus.onTaskCancel, task); }
    @Override public void onTaskFail(DownloadTask task, Exception e) { dispatch(AriaTaskStatus.onTaskFail, task); }
    @Override public void onTaskComplete(DownloadTask task) { dispatch(AriaTaskStatus.onTaskComplete, task); }
    @Override public void onTaskRunning(DownloadTask task) { dispatch(AriaTaskStatus.onTaskRunning, task); }
    @Override public void onNoSupportBreakPoint(DownloadTask task) { dispatch(AriaTaskStatus.onNoSupportBreakPoint, task); }
}
