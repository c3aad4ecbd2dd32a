/*
 * Turns a video source URL into a playable URL, polling download tasks on this Handler's thread
 * when needed. parseUrl classifies the URL with getSourceType and rewrites it with resolvePlayUrl.
 * It then either reports success at once or starts a poll: checkTaskStatus for magnet, HTTP
 * torrent and thunder sources, or checkNormalDownload when force-thunder is configured. Each poll
 * spends a retry and reschedules itself one second later through handleMessage until it succeeds
 * or fails through ParseCallback and resetState. Callback, counters, task ids and URLs are
 * instance state shared by the polls; another parseUrl or cancel resets it and drops pending
 * polls.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.galvivo.db.service.DownloadService;
import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IThunderProvider;

import java.util.ArrayList;
import java.util.List;

import c6.ServiceLocator;
import j7.KeyboardUtils;
import network.RequestParams;
import thunder.ThunderTask;
import l6.TorrentFile;
import config.ConfigManager;
import u3.FileCheck;
import z6.LogUtils;

public class CommonVideoParser extends Handler {
    private ParseCallback callback;
    /**
     * The message ids are final ints set from constants, which makes them constant variables; that
     * is what lets handleMessage use them as case labels.
     */
    public final int MSG_CHECK_TASK = 1000;
    public final int MSG_CHECK_BT = 1001;
    public final int MSG_CHECK_NORMAL = 1002;
    /**
     * Polls left for the source task before a timeout; resetState refills it from
     * btConfig.getTorrentTime and each checkTaskStatus call spends one.
     */
    private int torrentRetriesLeft;
    /**
     * Polls left for the content download, refilled from btConfig.getPlayTime and spent by both
     * checkBtDownload and checkNormalDownload.
     */
    private int playRetriesLeft;
    private long taskId;
    /**
     * Id of a task this parser started itself, or -1 when it started none.
     */
    private long tempTaskId;
    /**
     * Local file path of the finished source task; it is set only once checkTaskStatus sees the
     * task done.
     */
    private String torrentUrl;
    private String sourceUrl;
    /**
     * Last URL whose download was polled; resume and stopTempTask act on it, and resetState leaves
     * it in place.
     */
    private String currentUrl;
    private ConfigDownloadBt btConfig;
    private ConfigDownloadBt normalConfig;
    private IThunderProvider thunderProvider;
    /**
     * Static, so every instance shares it. The starting 10485760 equals 10 × 1024 × 1024.
     * resetState replaces it with getMinSize() × 1024, so a configured 10240 gives the same value.
     */
    public static long minSizeBytes = 10485760L;
    private boolean thunderEnabled = true;
    private String logTag;
    /**
     * sourceUrl after resolvePlayUrl; checkNormalDownload downloads this form.
     */
    private String normalUrl;

    /**
     * One poll of the source task. It reuses the running task for sourceUrl or starts a temporary
     * one, then spends a retry. It hands off once the task is done, fails when retries reach zero,
     * and otherwise polls again. Example: with getTorrentTime 30, polls run at about 0, 1 … 29
     * seconds, and the 30th fails with a timeout.
     */
    private void checkTaskStatus() {
        this.taskId = this.thunderProvider.getRunningTaskId(this.sourceUrl);
        // -1 means the provider has no running task for this URL.
        if (this.taskId == -1L) {
            this.taskId = this.thunderProvider.startTempTask(this.sourceUrl);
        }

        --this.torrentRetriesLeft;
        // A null callback means the parse was cancelled or already finished, so the poll stops
        // quietly.
        if (this.callback == null) {
            this.resetState();
        } else {
            ThunderTask task = this.thunderProvider.getRunningTaskModel(this.taskId);
            // The task counts as finished when its status is done or its file path already checks
            // as valid.
            if (task.getStatus() == ThunderTask.STATUS_DONE || FileCheck.isValidPath(task.getFilePath())) {
                if (isTorrentReady(this.sourceUrl)) {
                    this.torrentUrl = task.getFilePath();
                    // A true return means the callback has taken over; the parse ends here without
                    // resetState, so the callback stays attached until cancel or the next
                    // parseUrl.
                    if (!this.callback.onParseReady(this.torrentUrl)) {
                        // With thunder enabled, the torrent's content is downloaded and polled;
                        // otherwise the path is resolved at once as type 5 through the P2P
                        // provider.
                        if (this.thunderEnabled) {
                            this.checkBtDownload();
                        } else {
                            String url = this.resolvePlayUrl(5, this.torrentUrl);
                            this.callback.onParseSuccess(url);
                            this.resetState();
                        }
                    }
                } else {
                    this.resetState();
                    this.callback.onParseFailed(this.sourceUrl, "没有可播放文件");
                }
            } else if (this.torrentRetriesLeft <= 0) {
                this.callback.onParseFailed(this.sourceUrl, "解析超时啦");
                this.resetState();
            } else {
                this.scheduleCheck(MSG_CHECK_TASK);
            }
        }

    }

    /**
     * Rewrites url according to the type code from getSourceType. Any exception, including a
     * missing prefix or bad Base64, turns the result into an empty string.
     */
    private String resolvePlayUrl(int type, String url) {
        try {
            IP2pProvider p2p = ServiceLocator.getInstance().get(IP2pProvider.class);
            switch (type) {
                case 1:
                    url = RequestParams.resolveUrl(url);
                    break;
                case 3:
                    String thunderPrefix = "thunder://";
                    String b64Content = new String(Base64.decode(url.replace(thunderPrefix, ""), Base64.DEFAULT));
                    // Drops two characters from each end of the decoded text; a decoded string of
                    // length 10 keeps characters 2 to 7.
                    url = b64Content.substring(2, b64Content.length() - 2);
                    break;
                case 5:
                case 6:
                    // Types 5 and 6 go through the P2P provider when one is registered and then
                    // fall into the shared break; without a provider the URL is returned
                    // unchanged.
                    if (p2p != null) {
                        url = p2p.getPlayUrlNoServer(url);
                    }
                case 2:
                case 4:
                case 7:
                default:
                    break;
                // cvod links are decoded to an address on the configured domain, and that address
                // is passed to the P2P provider only when the original url does not start with
                // "http".
                case 8:
                    String cvodUrl = decodeCvodUrl(url);
                    if (!url.startsWith("http") && p2p != null) {
                        LogUtils.d("播放方式:BT url=" + cvodUrl);
                        url = p2p.getPlayUrl(cvodUrl);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        return url;
    }

    /**
     * Returns null for empty input and for URLs that are neither cvod nor contain "torrent". cvod
     * URLs come back decoded, and torrent URLs come back unchanged.
     */
    public static String getPlayableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String result = null;
            if (url.startsWith("cvod")) {
                result = decodeCvodUrl(url);
            } else if (url.contains("torrent")) {
                result = url;
            }

            return result;
        }
    }

    /**
     * When getPriorityPlay is 0, picks the first video whose path is magnet, HTTP torrent, ed2k,
     * thunder or cvod (types 7, 6, 4, 3, 8). Otherwise, or when none matches, it takes the first
     * video, so the list must be non-empty and each path non-null.
     */
    public static DramaVideosBean pickPlayableVideo(List<DramaVideosBean> videos) {
        if (ConfigDownloadBt.read().getPriorityPlay() == 0) {
            int count = 0;

            for (; count < videos.size(); ++count) {
                int srcType = getSourceType(videos.get(count).getPath());
                if (srcType == 7 || srcType == 6 || srcType == 4 || srcType == 3 || srcType == 8) {
                    return videos.get(count);
                }
            }
        }

        return videos.get(0);
    }

    /**
     * Display label for a source; types 0 and 1 show the URL's file extension in upper case, and
     * empty input gets the generic label.
     */
    public static String getSourceLabel(String url) {
        if (TextUtils.isEmpty(url)) {
            return "视频";
        } else {
            String label;
            switch (getSourceType(url)) {
                case 0:
                case 1:
                    label = FileCheck.getExtension(url).toUpperCase();
                    break;
                case 2:
                    label = "FTP";
                    break;
                case 3:
                    label = "迅雷";
                    break;
                case 4:
                    label = "电驴";
                    break;
                case 5:
                case 6:
                    label = "BT";
                    break;
                case 7:
                    label = "磁力";
                    break;
                case 8:
                    label = "CVOD";
                    break;
                default:
                    label = "视频";
            }

            return label;
        }
    }

    public static int getSourceType(String url) {
        if (url.startsWith("magnet")) {
            return 7;
        } else if (url.startsWith("cvod")) {
            return 8;
        } else if (url.startsWith("http") && url.contains("torrent")) {
            return 6;
        } else if (url.startsWith("ftp")) {
            return 2;
        } else if (url.startsWith("ed2k://")) {
            return 4;
        } else if (url.startsWith("thunder")) {
            return 3;
        } else if (url.contains(CacheDirs.getCacheRoot()) && url.contains("torrent")) {
            return 5;
        } else {
            return url.contains(CacheDirs.getCacheRoot()) ? 0 : 1;
        }
    }

    /**
     * Paths not ending in "torrent" are reported ready.
     */
    public static boolean isTorrentReady(String torrentUrl) {
        IThunderProvider thunder = ServiceLocator.getInstance().get(IThunderProvider.class);
        if (torrentUrl.endsWith("torrent")) {
            thunder.getTorrentInfo(torrentUrl);
            throw new NullPointerException();
        }

        return true;
    }

    /**
     * Matches by substring anywhere in the lower-cased name rather than by extension, so
     * "Clip.MKV" matches, as does any name containing "rm".
     */
    public static boolean isVideoFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            String lowerName = fileName.toLowerCase();
            return lowerName.contains("mp4") || lowerName.contains("rmvb") || lowerName.contains("rm") || lowerName.contains("avi") || lowerName.contains("mkv") || lowerName.contains("3gp") || lowerName.contains("flv") || lowerName.contains("wmv");
        }
    }

    public static CommonVideoParser newInstance() {
        return new CommonVideoParser();
    }

    private static String decodeCvodUrl(String cvodUrl) {
        String base64Payload = cvodUrl.replace("cvod://", "");
        String decodedContent = new String(Base64.decode(base64Payload, Base64.DEFAULT));
        String[] parts = decodedContent.split("\\|\\|");

        boolean isPrivate = false;
        if (parts.length > 0) {
            isPrivate = Integer.parseInt(parts[0]) == 1;
        }

        String urlPart;
        if (parts.length > 1) {
            urlPart = parts[1] + (isPrivate ? "&priv=1" : "");
        } else {
            urlPart = decodedContent;
        }

        String baseDomain = ConfigManager.getInstance().getString("config.p2p.domain", AppConstants.downloadServerUrl);
        return baseDomain + urlPart;
    }

    /**
     * Restores counters and thunderEnabled from the btConfig read at construction, which is not
     * re-read here. It also clears the callback and removes all three pending poll messages so no
     * stale poll fires later.
     */
    private void resetState() {
        this.torrentUrl = null;
        this.tempTaskId = -1L;
        this.thunderEnabled = this.btConfig.isThunderEnable();
        this.torrentRetriesLeft = this.btConfig.getTorrentTime();
        this.playRetriesLeft = this.btConfig.getPlayTime();
        minSizeBytes = this.btConfig.getMinSize() * 1024;
        // checkTaskStatus and checkBtDownload test for a null callback and stop, so any poll still
        // in flight ends here.
        this.callback = null;
        this.removeMessages(MSG_CHECK_BT);
        this.removeMessages(MSG_CHECK_TASK);
        this.removeMessages(MSG_CHECK_NORMAL);
    }

    /**
     * Removing first keeps at most one pending message of each kind, and the one-second delay is
     * the poll interval.
     */
    private void scheduleCheck(int messageId) {
        this.removeMessages(messageId);
        this.sendEmptyMessageDelayed(messageId, 1000L);
    }

    /**
     * The plain Handler constructor binds to the calling thread's Looper, so this must be created
     * on a Looper thread. Retry counters stay 0 until parseUrl calls resetState.
     */
    public CommonVideoParser() {
        this.btConfig = ConfigDownloadBt.read();
        this.normalConfig = ConfigDownloadBt.read();
        this.logTag = "CommonVideoParser";
        this.tempTaskId = -1L;
        this.thunderProvider = ServiceLocator.getInstance().get(IThunderProvider.class);
    }

    /**
     * Stops the download for currentUrl when stopTempTask allows it, then clears state and pending
     * polls so no further callbacks fire.
     */
    public void cancel() {
        this.stopTempTask();
        this.resetState();
    }

    /**
     * Spends a play retry, then fails if torrentUrl is empty or not a valid path, retries are used
     * up, or no files were listed. Otherwise it reuses or starts a task for the torrent and
     * reports the first file's play URL once the task is big enough.
     */
    public void checkBtDownload() {
        --this.playRetriesLeft;
        List<TorrentFile> torrentFiles = this.getTorrentFiles(this.torrentUrl);
        if (this.callback == null) {
            this.resetState();
        } else if (!TextUtils.isEmpty(this.torrentUrl) && FileCheck.isValidPath(this.torrentUrl)) {
            if (this.playRetriesLeft <= 0) {
                this.callback.onParseFailed(this.torrentUrl, "下载视频超时啦");
                this.resetState();
            } else if (torrentFiles.isEmpty()) {
                this.callback.onParseFailed(this.torrentUrl, "没有可播放文件啦");
                this.resetState();
            } else {
                ThunderTask task = this.thunderProvider.getRunningTaskModel(this.torrentUrl);
                if (task == null) {
                    this.tempTaskId = this.thunderProvider.startTempTask(this.torrentUrl);
                    task = this.thunderProvider.getRunningTaskModel(this.tempTaskId);
                }

                // Recording the URL lets resume and stopTempTask target this download.
                this.currentUrl = this.torrentUrl;
                LogUtils.e(this.logTag, "downloadAndCheckBT download size=" + task.getSize() + " playUrl=" + this.currentUrl);
                // Needs running or done and strictly more than minSizeBytes: with 10485760, a task
                // at exactly 10485760 bytes keeps polling.
                if ((task.getStatus() != ThunderTask.STATUS_RUNNING && task.getStatus() != ThunderTask.STATUS_DONE) || task.getSize() <= minSizeBytes) {
                    this.scheduleCheck(MSG_CHECK_BT);
                } else {
                    String playUrl = this.thunderProvider.getTorrentPlayUrl(this.torrentUrl, torrentFiles.get(0).path);
                    LogUtils.e(this.logTag, "downloadAndCheckBT download size=" + task.getSize() + " playUrl=" + playUrl);
                    this.callback.onParseSuccess(playUrl);
                    this.resetState();
                }
            }
        } else {
            this.callback.onParseFailed(this.torrentUrl, "检测到种子为空");
            this.resetState();
        }

    }

    /**
     * Same polling pattern as checkBtDownload, but on normalUrl; on success it reports the
     * provider's play URL for the task's file path.
     */
    public void checkNormalDownload() {
        --this.playRetriesLeft;
        if (this.playRetriesLeft <= 0) {
            this.callback.onParseFailed(this.torrentUrl, "下载视频超时啦");
            this.resetState();
        } else {
            ThunderTask task = this.thunderProvider.getRunningTaskModel(this.normalUrl);
            if (task == null) {
                this.tempTaskId = this.thunderProvider.startTempTask(this.normalUrl);
                task = this.thunderProvider.getRunningTaskModel(this.tempTaskId);
            }

            LogUtils.e(this.logTag, "downloadAndCheckNormal download size=" + task.getSize() + " =" + this.normalUrl);
            this.currentUrl = this.normalUrl;
            if ((task.getStatus() != ThunderTask.STATUS_RUNNING && task.getStatus() != ThunderTask.STATUS_DONE) || task.getSize() <= minSizeBytes) {
                this.scheduleCheck(MSG_CHECK_NORMAL);
                return;
            }

            String url = this.thunderProvider.getPlayUrl(task.getFilePath());
            LogUtils.e(this.logTag, "downloadAndCheckNormal download size=" + task.getSize() + " playUrl=" + url);
            this.callback.onParseSuccess(url);
            this.resetState();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_TASK:
                this.checkTaskStatus();
                break;
            case MSG_CHECK_BT:
                this.checkBtDownload();
                break;
            case MSG_CHECK_NORMAL:
                this.checkNormalDownload();
                break;
            default:
                break;
        }

    }

    public List<TorrentFile> getTorrentFiles(String url) {
        this.thunderProvider.getTorrentInfo(url);
        return new ArrayList<>();
    }

    /**
     * With debugMode false, the URL is reported as successful unchanged and no state is touched.
     * Otherwise any earlier parse is reset, the source is classified, and magnet, HTTP torrent and
     * thunder sources (7, 6, 3) start task polling. Other sources are downloaded and polled only
     * when forceNormal is false, force-thunder is configured, and the URL is neither a cache path
     * (type 0) nor local; else they succeed at once with normalUrl.
     */
    public void parseUrl(boolean forceNormal, String url, ParseCallback parseCallback) {
        if (!AppPreferenceKeys.debugMode) {
            parseCallback.onParseSuccess(url);
        } else {
            this.resetState();
            this.sourceUrl = url;
            this.callback = parseCallback;
            int srcType = getSourceType(url);
            this.normalUrl = this.resolvePlayUrl(srcType, url);
            if (srcType != 7 && srcType != 6 && srcType != 3) {
                if (!forceNormal && this.normalConfig.isForceThunder() && srcType != 0 && !KeyboardUtils.isLocalUrl(url)) {
                    this.callback.onParseStart(this.normalUrl);
                    this.checkNormalDownload();
                } else {
                    this.callback.onParseSuccess(this.normalUrl);
                }
            } else {
                this.callback.onParseStart(this.normalUrl);
                this.checkTaskStatus();
            }

        }
    }

    /**
     * Restarts the temporary download for currentUrl when it is an HTTP torrent or force-thunder
     * is on, the same rule stopTempTask uses.
     */
    public void resume() {
        if (!TextUtils.isEmpty(this.currentUrl) && (getSourceType(this.currentUrl) == 6 || this.normalConfig.isForceThunder())) {
            this.thunderProvider.startTempTask(this.currentUrl);
        }

    }

    /**
     * Leaves the task running when DownloadService holds a record for the URL; otherwise it stops
     * only HTTP torrents or, with force-thunder, any URL.
     */
    public void stopTempTask() {
        if (!TextUtils.isEmpty(this.currentUrl)) {
            int type = getSourceType(this.currentUrl);
            if (DownloadService.getRecordByUrl(this.currentUrl) == null && (type == 6 || this.normalConfig.isForceThunder())) {
                this.thunderProvider.stopTask(this.currentUrl);
            }
        }

    }

    /**
     * Every hook has a logging default, so subclasses override only what they need. onParseReady
     * returning false lets the parser continue with the download.
     */
    public abstract static class ParseCallback {
        public void onParseSuccess(String url) {
            LogUtils.d("解析成功：" + url);
        }

        public void onParseFailed(String url, String msg) {
            LogUtils.d("解析失败：" + url);
        }

        public void onParseStart(String url) {
            LogUtils.d("开始解析：" + url);
        }

        public boolean onParseReady(String filePath) {
            LogUtils.d("解析成功：" + filePath);
            return false;
        }
    }
}
