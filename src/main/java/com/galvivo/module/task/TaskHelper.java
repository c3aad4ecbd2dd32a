package com.galvivo.module.task;

import android.util.Log;

import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiPaths;
import io.reactivex.schedulers.Schedulers;
import l5.HttpClient;
import l7.JsonUtils;

/**
 * The daily tasks (watch, share, feedback, click an ad ...). The main screen loads the server's
 * task list at the start and after a sign-in, and the task centre hands it over again; when the
 * user does one of these actions, the matching open task is reported as done (POST
 * ApiPaths.URL_REPORT with task_id) and marked done locally.
 */
public class TaskHelper {
    private static final String TAG = "TaskHelper";
    private static final TaskHelper INSTANCE = new TaskHelper();

    private volatile List<RespTask> tasks = Collections.emptyList();

    /** The actions that complete a task; the code is the task's type in the server list. */
    public enum TaskType {
        WATCH_VIDEO(1, "观看视频"),
        WATCH_LIVE(2, "观看直播"),
        COMMENT_LIVE(3, "直播互动"),
        SHARE(4, "分享好友"),
        FEEDBACK(5, "意见反馈"),
        CHANGE_AVATAR(6, "修改头像"),
        MOVIE_CAST(7, "投屏观看"),
        CLICK_ADV(8, "浏览广告");

        private final int code;
        private final String title;

        TaskType(int code, String title) {
            this.code = code;
            this.title = title;
        }

        public int getCode() {
            return code;
        }
    }

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    /** Title of a task group of the given type; "其他任务" for types the app does not know. */
    public static String getTypeTitle(int type) {
        for (TaskType t : TaskType.values()) {
            if (t.code == type) {
                return t.title;
            }
        }
        return "其他任务";
    }

    /** The task list last loaded by the task centre. */
    public void setTasks(List<RespTask> list) {
        tasks = list == null ? Collections.<RespTask>emptyList() : new ArrayList<>(list);
    }

    /**
     * Loads the task list from the server (the start and each sign-in ask it), so that the actions
     * report their tasks before the task centre is opened.
     */
    public void loadTasks() {
        HttpClient.getInstance().post("api/ex/v3/task/list", new HashMap<>(), new HashMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(json -> {
                    RespTaskWrapper resp = JsonUtils.getInstance().fromJson(json, RespTaskWrapper.class);
                    if (resp != null && resp.getCode() == 200) {
                        setTasks(resp.getData());
                    }
                }, error -> Log.w(TAG, "tasks not loaded: " + error));
    }

    /** Coins of the tasks done today. */
    public int getTotalReward() {
        int total = 0;
        for (RespTask task : tasks) {
            if (task.getStatus() == RespTask.STATUS_DONE) {
                total += task.getReward();
            }
        }
        return total;
    }

    /**
     * The user did {@code type}: each open task of that type is reported to the server and
     * marked done. Without a loaded task list nothing is reported.
     */
    public void finishTask(TaskType type) {
        for (RespTask task : tasks) {
            if (task.getType() == type.code && task.getStatus() != RespTask.STATUS_DONE) {
                task.setStatus(RespTask.STATUS_DONE);
                report(task);
            }
        }
    }

    private void report(RespTask task) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(task.getId()));
        HttpClient.getInstance().post(ApiPaths.URL_REPORT, new HashMap<>(), params)
                .subscribeOn(Schedulers.io())
                .subscribe(json -> Log.d(TAG, "task " + task.getId() + " reported: " + json),
                        error -> {
                            task.setStatus(0);
                            Log.w(TAG, "task " + task.getId() + " not reported: " + error);
                        });
    }
}
