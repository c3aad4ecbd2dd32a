package com.galvivo.thunder;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.AppContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import thunder.ThunderTask;

/**
 * Stand-in for the Thunder (BT / magnet / thunder:// / HTTP) download plugin, which is outside
 * code that cannot be had. Tasks live in memory; an http(s) task really downloads its file into
 * the app's files dir/thunder (status 1, then 2, or 3 on an error); other links find no peers and
 * stay running with nothing downloaded. The play address of a file is its path.
 */
public class ThunderProvider implements IThunderProvider {
    private static final AtomicLong IDS = new AtomicLong(1);
    private final Map<String, ThunderTask> tasks = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public List<ThunderTask> queryTask() {
        return new ArrayList<>(tasks.values());
    }

    @Override
    public void startTask(long taskId) {
        for (ThunderTask task : tasks.values()) {
            if (task.getTaskId() == taskId) {
                startTask(task.getTaskUrl());
            }
        }
    }

    @Override
    public void startTask(String url) {
        ThunderTask task = tasks.computeIfAbsent(url, u -> {
            ThunderTask t = new ThunderTask();
            t.setTaskId(IDS.getAndIncrement());
            t.setTaskUrl(u);
            String name = u.substring(u.lastIndexOf('/') + 1);
            t.setName(name.isEmpty() ? u : name);
            t.setFilePath(new File(new File(AppContext.getContext().getFilesDir(), "thunder"), t.getTaskId() + "-" + t.getName()).getPath());
            t.setPlayUrl(t.getFilePath());
            return t;
        });
        if (task.getStatus() == ThunderTask.STATUS_DONE || task.getStatus() == ThunderTask.STATUS_RUNNING) {
            return;
        }
        task.setStatus(ThunderTask.STATUS_RUNNING);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new Thread(() -> download(task)).start();
        }
    }

    private void download(ThunderTask task) {
        File file = new File(task.getFilePath());
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(task.getTaskUrl()).build()).execute();
             InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            task.setSize(response.body().contentLength());
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1 && task.getStatus() == ThunderTask.STATUS_RUNNING) {
                out.write(buffer, 0, n);
                task.setCurrentSize(task.getCurrentSize() + n);
            }
            if (task.getStatus() == ThunderTask.STATUS_RUNNING) {
                task.setSize(task.getCurrentSize());
                task.setStatus(ThunderTask.STATUS_DONE);
            }
        } catch (Exception e) {
            task.setErrorCode(1);
            task.setStatus(ThunderTask.STATUS_ERROR);
        }
    }

    @Override
    public long startTempTask(String url) {
        startTask(url);
        return tasks.get(url).getTaskId();
    }

    @Override
    public void stopTask(String url) {
        ThunderTask task = tasks.get(url);
        if (task != null && task.getStatus() == ThunderTask.STATUS_RUNNING) {
            task.setResumeOffset(task.getCurrentSize());
            task.setStatus(ThunderTask.STATUS_WAITING);
        }
    }

    @Override
    public long getRunningTaskId(String url) {
        ThunderTask task = tasks.get(url);
        return task == null ? -1 : task.getTaskId();
    }

    @Override
    public ThunderTask getRunningTaskModel(long taskId) {
        for (ThunderTask task : tasks.values()) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    @Override
    public ThunderTask getRunningTaskModel(String url) {
        return tasks.get(url);
    }

    @Override
    public void getTorrentInfo(String torrentUrl) {
    }

    @Override
    public String getTorrentPlayUrl(String torrentUrl, String filePath) {
        return filePath;
    }

    @Override
    public String getPlayUrl(String filePath) {
        return filePath;
    }

    @Override
    public void deleteTask(String url) {
        ThunderTask task = tasks.remove(url);
        if (task != null) {
            task.setStatus(ThunderTask.STATUS_ERROR);
            new File(task.getFilePath()).delete();
        }
    }

    @Override
    public void deleteAllTask() {
        for (String url : new ArrayList<>(tasks.keySet())) {
            deleteTask(url);
        }
    }
}
