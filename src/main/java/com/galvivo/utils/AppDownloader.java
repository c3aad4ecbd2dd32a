/*
 * Downloads APKs into a cache subdirectory and installs them, keeping one progress notification
 * per target path. startDownload resolves the URL and runs download on a new thread;
 * DownloadManager reports progress through onProgress, which posts throttled messages to the
 * MessageHandler created in the constructor. handleMessage turns those messages into notification
 * updates, an install on completion, or a failure toast. hostActivity is shared and overwritten by
 * every startDownload, so toasts and installs use the most recent activity.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Pair;

import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import b7.HashUtils;
import d7.FileUtils;
import network.RequestParams;
import download.DownloadManager;
import t6.ProgressEvent;
import u3.FileCheck;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDownloader implements DownloadManager.DownloadListener, Runnable, MessageHandler.MessageListener {

    private Activity hostActivity;
    private String downloadUrl;
    private MessageHandler uiHandler;
    /**
     * Set by the static block from the app cache dir; AppContext.appContext must already be
     * initialised when this class loads, or the block throws.
     */
    private static String cacheDirectory;

    /**
     * Starts at 8000 and increases by one for each new notification; it is never reset.
     */
    private int nextNotificationId = 8000;
    /**
     * Keyed by APK path. download treats an entry as a running task, but the entry is created only
     * when the first progress message is handled.
     */
    private Map<String, NotificationProgress> notifications = new ConcurrentHashMap<>();
    /**
     * Last progress fraction seen per URL; onProgress uses it as the baseline for throttling.
     */
    private Map<String, Float> progressMap = new ConcurrentHashMap<>();

    static {
        cacheDirectory = AppContext.appContext.getCacheDir() + "/ad_download/";
    }

    public static AppDownloader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation guards it.
     */
    public static class SingletonHolder {
        public static AppDownloader instance = new AppDownloader();
    }

    private AppDownloader() {
        uiHandler = new MessageHandler(this);
    }

    /**
     * Creates and caches the notification on first use; later calls for the same path return the
     * same object, so its id stays stable.
     */
    private NotificationProgress getNotification(String apkPath) {
        if (notifications.get(apkPath) == null) {
            NotificationProgress downloadNotification = NotificationProgress.create(nextNotificationId++);
            downloadNotification.setContentTitle("正在下载文件……");
            downloadNotification.setContentText(AppContext.appContext.getString(R.string.update_notification_msg) + apkPath);
            downloadNotification.setSummary(AppContext.appContext.getString(R.string.update_notification_install));
            downloadNotification.setSubtitle(AppContext.appContext.getString(R.string.update_notification_install_msg));
            downloadNotification.initNotification();
            notifications.put(apkPath, downloadNotification);
        }
        return notifications.get(apkPath);
    }

    /**
     * The same URL always maps to the same file name, through HashUtils.hash, which is why the
     * path doubles as the task key. The directory is created here if it is missing.
     */
    public static String getApkPath(String url) {
        File file = new File(cacheDirectory);
        if (!file.exists()) {
            FileUtils.mkdirs(cacheDirectory);
        }
        return cacheDirectory + HashUtils.hash(url) + ".apk";
    }

    /**
     * download runs off the UI thread, so toasts are posted through the host activity.
     */
    private void showToast(final String message) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void onProgress(String url, long length, long total) {
        // Example: length 512 of total 1024 gives 0.5, or 50 percent. If total is 0, the float
        // division gives NaN or infinity rather than throwing.
        float percent = (float) length / total;
        Pair<String, Float> pair = new Pair<>(url, percent);

        // The first report seeds the map, so the baseline equals the current value and only the 0
        // or 100 rule can send it.
        if (progressMap.get(url) == null) {
            progressMap.put(url, percent);
        }
        int percentAsInt = (int) (percent * 100);
        int oldPercentAsInt = (int) (progressMap.get(url) * 100);
        // A message goes out only when the whole percent changes, or at 0 or 100. Example: a
        // stored 0.503 and a new 0.507 are both 50 and are skipped; 0.51 becomes 51 and is sent.
        if (percentAsInt != oldPercentAsInt || percentAsInt == 100 || percentAsInt == 0) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = pair;
            uiHandler.sendMessage(msg);
        }
        progressMap.put(url, percent);
    }

    @Override
    public boolean onFinish(String localPath, boolean fileExists) {
        if (fileExists) {
            ApkInstaller.installApk(hostActivity, localPath);
        }
        return fileExists;
    }

    public void startDownload(Activity activity, String downloadUrl) {
        this.hostActivity = activity;
        this.downloadUrl = RequestParams.resolveUrl(downloadUrl);
        // Each thread downloads the URL it was started for: a later call replaces the field.
        String url = this.downloadUrl;
        Thread downloadThread = new Thread(() -> download(url));
        downloadThread.start();
    }

    @Override
    public void handleMessage(Message message) {
        ProgressEvent progressEvent = new ProgressEvent();
        // Message codes: 1 means finished, 2 means progress, and anything else (download sends -1)
        // shows the failure toast.
        switch (message.what) {
            case 1:
                // Both halves of the pair hold the APK path. Removing the entry afterwards lets
                // the same URL be downloaded again later.
                Pair<String, String> pair = (Pair) message.obj;
                progressEvent.state = ProgressEvent.STATE_FINISHED;
                progressEvent.data = pair.second;
                ApkInstaller.installApk(hostActivity, (String) progressEvent.data);
                getNotification(pair.first).onEvent(progressEvent);
                notifications.remove(pair.first);
                break;
            case 2:
                progressEvent.state = ProgressEvent.STATE_RUNNING;
                Pair<String, Float> pair2 = (Pair) message.obj;
                progressEvent.data = pair2.second;
                // progress comes per URL; the notification is kept per APK path (as the finish)
                getNotification(getApkPath(pair2.first)).onEvent(progressEvent);
                break;
            default:
                ToastUtils.show("下载失败");
                break;
        }
    }

    /**
     * Uses the downloadUrl field, so it downloads whichever URL startDownload set last.
     */
    @Override
    public void run() {
        download(downloadUrl);
    }

    /**
     * Order matters: reject a duplicate, install an existing valid file, and only then download. A
     * result other than RESULT_OK is thrown into the catch block, which sends the failure message,
     * deletes the partial file and clears the notification entry.
     */
    private void download(String downloadUrl) {
        String key = getApkPath(downloadUrl);
        try {
            if (notifications.get(key) != null) {
                showToast("任务已存在！");
                return;
            }
            // An existing file at the path that passes FileCheck.isValid is installed at once,
            // with no network request.
            if (FileCheck.isValid(key)) {
                onFinish(key, true);
                return;
            }
            showToast("开始下载");
            long taskId = DownloadManager.getInstance(AppContext.appContext)
                    .download(downloadUrl, key, this);
            if (taskId == DownloadManager.RESULT_OK) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = new Pair<String, String>(key, key);
                uiHandler.sendMessage(message);
            } else {
                throw new RuntimeException("下载失败");
            }
        } catch (Exception e) {
            uiHandler.sendEmptyMessage(-1);
            FileUtils.delete(new File(key));
            notifications.remove(key);
        }

    }
}
