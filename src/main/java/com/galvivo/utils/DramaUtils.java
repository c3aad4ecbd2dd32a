/*
 * Static helpers for the drama screens: link classification and validation, share-text templating,
 * currency conversion by a configured rate, list grouping and de-duplication, episode and
 * download-path lookup, and readable labels for ratings, subtitles, timestamps and download
 * progress. Nothing here holds state; values come from the passed beans, SharedPrefsHelper,
 * ConfigAccountSetting, ConfigManager and app resources. Several helpers chain:
 * findSameEpisodeVideos relies on removeDuplicatePaths, findDownloadPath on isValidPlayUrl,
 * buildShareUrl on fillTemplate, and groupEpisodes on compareNumericStrings for its key order.
 */
package com.galvivo.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCoverImageBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.views.widgets.RatingBar;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.ChannelContext;
import thunder.ThunderTask;
import tools.DecimalUtils;
import l7.JsonUtils;
import common.ListUtils;
import l7.NumberFormatter;
import appinfo.AppUtils;
import config.ConfigManager;
import trace.TraceUtils;

import okhttp3.CacheControl;

public class DramaUtils {

    public static boolean isTorrentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp") && !url.startsWith("thunder") && !url.startsWith("ed2k") && url.endsWith("torrent");
    }

    /**
     * Same rule as isTorrentUrl, applied to a local path; a null or empty path is false.
     */
    public static boolean isTorrentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return !path.startsWith("http") && !path.startsWith("https") && !path.startsWith("ftp") && !path.startsWith("thunder") && !path.startsWith("ed2k") && path.endsWith("torrent");
    }

    /**
     * Fills the share placeholders with an empty share URL, so {shareUrl} and {movieId} become
     * empty strings.
     */
    public static String fillTemplate(String string) {
        return fillShareTemplate(string, "");
    }

    /**
     * Each known placeholder is replaced everywhere it occurs and unknown ones are left as they
     * are; template must not be null because contains is called on it directly.
     */
    public static String fillShareTemplate(String template, String shareUrl) {
        String filled = template;
        if (filled.contains("{inviteCode}")) {
            // The invite code comes from shared preferences and is empty when none has been
            // stored.
            filled = filled.replace("{inviteCode}", SharedPrefsHelper.getInstance().getString(AppPreferenceKeys.inviteCodeKey, ""));
        }
        if (filled.contains("{shareUrl}")) {
            filled = filled.replace("{shareUrl}", shareUrl);
        }
        if (filled.contains("{movieId}")) {
            filled = filled.replace("{movieId}", shareUrl);
        }
        if (filled.contains("{channelName}")) {
            filled = filled.replace("{channelName}", AppSettings.channel);
        }
        if (filled.contains("{apkName}")) {
            // {apkName} is always removed rather than filled.
            filled = filled.replace("{apkName}", "");
        }
        if (filled.contains("{versionName}")) {
            filled = filled.replace("{versionName}", AppUtils.getVersionName(AppContext.appContext));
        }
        return filled;
    }

    /**
     * Multiplies by the configured exchange rate, e.g. 10 at rate 7.2 gives 72; a rate of zero or
     * below yields 0.
     */
    public static float toLocalCurrency(float priceUsd) {
        if (ConfigAccountSetting.read().getExchangeRate() > 0) {
            return priceUsd * ConfigAccountSetting.read().getExchangeRate();
        }
        return 0;
    }

    /**
     * Inverse of toLocalCurrency, e.g. 72 at rate 7.2 gives 10; the rate check also keeps the
     * division away from zero.
     */
    public static float toBaseCurrency(float amountCny) {
        if (ConfigAccountSetting.read().getExchangeRate() > 0) {
            return amountCny / ConfigAccountSetting.read().getExchangeRate();
        }
        return 0;
    }

    /**
     * Keeps the first entry for each path in the original order and rewrites the list in place, so
     * callers see the change through their own reference; entries with a null path count as one
     * path because HashSet accepts null. The list must be modifiable.
     */
    public static void removeDuplicatePaths(List<DramaVideosBean> list) {
        HashSet<String> seenPaths = new HashSet<>(list.size());
        List<DramaVideosBean> newList = new ArrayList<>(list.size());
        for (DramaVideosBean item : list) {
            if (seenPaths.add(item.getPath())) {
                newList.add(item);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    /**
     * Colours every non-overlapping, case-insensitive occurrence of keyword red and puts the
     * spanned text back into the view; nothing changes for a null view, empty text or empty
     * keyword.
     */
    public static void highlightMatches(TextView textView, String keyword) {
        if (textView == null || TextUtils.isEmpty(textView.getText().toString()) || TextUtils.isEmpty(keyword)) {
            return;
        }
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // Pattern.quote makes regex characters in the keyword match literally, so "a+b" matches
        // only that exact text.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE); // 忽略大小写
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * Always uses five stars and clamps the score to 0..5 before showing it, e.g. 7.3 shows five
     * full stars and "5.0分", and -1 shows "0.0分".
     */
    public static void setRatingText(RatingBar ratingBar, TextView ratingText, float rating) {
        ratingBar.setStarCount(5);
        float score = rating;
        if (score > 5) {
            score = 5;
        }
        if (score < 0) {
            score = 0;
        }
        ratingBar.setStar(score);
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        String ratingValue = String.format("%.1f", score);
        ratingText.setText(ratingValue + "分");
    }

    /**
     * With tracing enabled every path passes, including an empty one; otherwise only a non-empty
     * path counts as playable.
     */
    public static boolean isValidPlayUrl(String path) {
        if (TraceUtils.isTraceEnabled()) {
            return true;
        }
        return !TextUtils.isEmpty(path);
    }

    /**
     * Rejects ftp, ed2k and thunder links regardless of letter case; any other string, including
     * magnet links and torrent paths, is accepted. url must not be null.
     */
    public static boolean isSupportedProtocol(String url) {
        if (url.toLowerCase().startsWith("ftp")) {
            return false;
        }
        if (url.toLowerCase().startsWith("ed2k")) {
            return false;
        }
        return !url.toLowerCase().startsWith("thunder");
    }

    /**
     * Returns null when the link is acceptable, otherwise the message to show: the resource text
     * for an empty link, or a fixed message when no listed prefix or the "torrent" suffix matches.
     * These prefix checks are case-sensitive.
     */
    public static String validateLinkFormat(String downloadLink) {
        // 检查链接格式
        String errorMsg = null;
        if (TextUtils.isEmpty(downloadLink)) {
            errorMsg = AppContext.getString(R.string.link_warning_not_empty);
        } else if (!(downloadLink.startsWith("http")
                || downloadLink.startsWith("https")
                || downloadLink.startsWith("ed2k")
                || downloadLink.startsWith("ftp")
                || downloadLink.startsWith("thunder")
                || downloadLink.startsWith("magnet")
                || downloadLink.endsWith("torrent"))) {
            errorMsg = "链接格式不合法";
        }
        return errorMsg;
    }

    /**
     * Copies a favorites entry into a DramaBean: the entry's own id goes to favoriteId while its
     * drama id becomes the bean id, and only the thumbnail is set on a fresh cover image. Null in
     * gives null out.
     */
    public static DramaBean toDramaBean(RespFavorites.DataBean dataBean) {
        if (dataBean == null) return null;
        DramaBean drama = new DramaBean();
        drama.setActor(dataBean.getActor());
        drama.setArea(dataBean.getArea());
        DramaCoverImageBean image = new DramaCoverImageBean();
        image.setThumbnailPath(dataBean.getCoverUrl());
        drama.setCoverImage(image);
        drama.setStars(dataBean.getStars());
        drama.setStarsCount(dataBean.getStarsCount());
        drama.setYear(dataBean.getYear());
        drama.setId(dataBean.getDramaId());
        drama.setType(dataBean.getType());
        drama.setName(dataBean.getDramaName());
        drama.setFavoriteId(dataBean.getId());
        drama.setFavoriteAddTime(dataBean.getCreateTime());
        drama.setCateType2(dataBean.getCateType2());
        return drama;
    }

    /**
     * Keys are compared as integers: smallest first when ascending, largest first otherwise.
     */
    private static int compareNumericStrings(boolean ascending, String str1, String str2) {
        // Swapping the operands reverses the order, e.g. keys "10" and "20" give -10 ascending and
        // 10 descending. A key that is not an integer makes the comparison return -1 in either
        // direction.
        try {
            int num1, num2;
            if (ascending) {
                num1 = Integer.parseInt(str1);
                num2 = Integer.parseInt(str2);
            } else {
                num1 = Integer.parseInt(str2);
                num2 = Integer.parseInt(str1);
            }
            return num1 - num2;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Buckets episodes into a two-level map: outer keys are bucket upper bounds, inner keys are
     * episode numbers, each holding every video for that episode. Both levels sort through
     * compareNumericStrings, so numbers order by value rather than as text. A null or empty source
     * returns null.
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupEpisodes(List<DramaVideosBean> source, boolean ascending) {
        if (source == null || source.isEmpty()) {
            return null;
        }

        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> results = null;
        // The bucket width is the number of videos: with 10 videos, episode 3 goes to key "10" via
        // (3/10+1)*10, and episode 12 goes to "20".
        final int groupSize = source.size();
        results = new TreeMap<>((o1, o2) -> DramaUtils.compareNumericStrings(ascending, o1, o2));
        for (int i = 0; i < source.size(); i++) {
            // 计算分组索引
            String groupKey = (((source.get(i).getEpisode() / groupSize)) + 1) * groupSize + "";
            // 确保每个分组都有一个 TreeMap
            TreeMap<String, List<DramaVideosBean>> groupMap = results.get(groupKey);
            if (groupMap == null) {
                groupMap = new TreeMap<>((o1, o2) -> DramaUtils.compareNumericStrings(ascending, o1, o2));
                results.put(groupKey, groupMap);
            }

            // Videos sharing an episode number stack up in one list in source order, so several
            // sources of the same episode stay together.
            List<DramaVideosBean> videoList = groupMap.get(source.get(i).getEpisode() + "");
            if (videoList == null) {
                videoList = new ArrayList<>();
                groupMap.put(source.get(i).getEpisode() + "", videoList);
            }
            videoList.add(source.get(i));
        }
        return results;
    }

    /**
     * Groups videos by source name in first-seen order, since LinkedHashMap keeps insertion order,
     * and wraps each group in a VideoSourceData. Videos with a null source name form one group
     * under a null key. A null or empty source returns null.
     */
    public static ArrayList<VideoSourceData> groupBySource(List<DramaVideosBean> source, boolean ascending) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        Map<String, ArrayList<DramaVideosBean>> groupedMap = new LinkedHashMap<>();
        // 遍历视频列表，按照 sourceCn 分组
        for (DramaVideosBean video : source) {
            String sourceCn = video.getSourceCn();
            ArrayList<DramaVideosBean> videosBeans = groupedMap.get(sourceCn);
            if (videosBeans == null) {
                videosBeans = new ArrayList<>();
            }
            // A list fetched from the map is never empty, so isNew is true only for a freshly
            // created list, which is the only one that needs storing.
            boolean isNew = videosBeans.isEmpty();
            videosBeans.add(video);
            //避免重复添加
            if (isNew) {
                groupedMap.put(sourceCn, videosBeans);
            }
        }
        ArrayList<VideoSourceData> sourceDataList = new ArrayList<>();
        // 遍历分组的结果，转换为 VideoSourceData 对象
        for (String sourceCn : groupedMap.keySet()) {
            ArrayList<DramaVideosBean> videos = groupedMap.get(sourceCn);
            VideoSourceData sourceData = new VideoSourceData(sourceCn, videos);
            sourceDataList.add(sourceData);
        }
        return sourceDataList;
    }

    //返回同分集的影片资源
    public static List<DramaVideosBean> findSameEpisodeVideos(DramaBean dramaBean, DramaVideosBean video) {
        // Collects downloads first, then online videos, with the same episode number that are not
        // yet downloaded; because removeDuplicatePaths keeps the first entry per path, a download
        // wins over a video with the same path. A null video gives an empty list.
        List<DramaVideosBean> sameEpisodes = new ArrayList<>();
        if (video != null) {
            //不返回已经下载的资源
            sameEpisodes.addAll(ListUtils.filter(dramaBean.getDownloads(), temp -> temp.getEpisode() == video.getEpisode()
                    && !temp.isHasDownload()));
            sameEpisodes.addAll(ListUtils.filter(dramaBean.getVideos(), temp -> temp.getEpisode() == video.getEpisode()
                    && !temp.isHasDownload()));
            removeDuplicatePaths(sameEpisodes);
        }
        return sameEpisodes;
    }

    /**
     * 查找下载播放链接 备用链接fallback
     */
    public static String findDownloadPath(DramaBean dramaBean, DramaVideosBean video) {
        //查找有没有 同源的分集
        for (int i = 0; i < dramaBean.getDownloads().size(); i++) {
            //得到同分集的片源
            if (video.getEpisode() == dramaBean.getDownloads().get(i).getEpisode() && isValidPlayUrl(dramaBean.getDownloads().get(i).getPath())) {
                // The first download with the same episode and a path that isValidPlayUrl accepts
                // wins; getDownloads() must not be null.
                return dramaBean.getDownloads().get(i).getPath();
            }
        }

        // With no matching download, the episode's own path is the fallback.
        return video.getPath();
    }

    public static Map<String, String> buildCacheHeaders() {
        Map<String, String> headers = new HashMap<>();
        // max-age (seconds) comes from remote config and falls back to AppConstants.DEFAULT_CACHE_TIME_S.
        headers.put("Cache-Control", "max-age=" + ConfigManager.getInstance().getInt("config.api.cache.time", AppConstants.DEFAULT_CACHE_TIME_S));
        return headers;
    }

    /**
     * Returns a fresh map whose only header tells the HTTP layer to bypass the cache, the
     * counterpart to buildCacheHeaders.
     */
    public static Map<String, String> noCacheHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", CacheControl.FORCE_NETWORK.toString()); // 不使用缓存
        return headers;
    }

    /**
     * An empty path selects the first download, else the first video. Otherwise the path is
     * matched exactly: downloads are searched whenever getDownloads() is non-null, even if empty,
     * and videos only when it is null. No match returns null.
     */
    public static DramaVideosBean findVideoByPath(DramaBean dramaBean, String path) {
        if (dramaBean == null) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            if (!ListUtils.isEmpty(dramaBean.getDownloads())) {
                return dramaBean.getDownloads().get(0);
            }
            if (!ListUtils.isEmpty(dramaBean.getVideos())) {
                return dramaBean.getVideos().get(0);
            }
        }

        if (dramaBean.getDownloads() != null) {
            for (int i = 0; i < dramaBean.getDownloads().size(); i++) {
                // Each entry's path must be non-null here, since equals is called on it.
                if (dramaBean.getDownloads().get(i).getPath().equals(path)) {
                    return dramaBean.getDownloads().get(i);
                }
            }
        } else if (dramaBean.getVideos() != null) {
            for (int i = 0; i < dramaBean.getVideos().size(); i++) {
                if (dramaBean.getVideos().get(i).getPath().equals(path)) {
                    return dramaBean.getVideos().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Joins year, category name and area with '/', skipping a zero year and empty parts; when the
     * year is missing the leading slash is stripped, so category "Drama" and area "US" give
     * "Drama/US".
     */
    public static String buildDramaSubtitle(DramaBean dramaBean) {
        StringBuilder subtitle = new StringBuilder();
        // 添加年份
        if (dramaBean.getYear() > 0) {
            subtitle.append(dramaBean.getYear());
        }
        //添加分类
        String categoryName = ConfigCategoryCache.getInstance().getCategoryName(dramaBean.getCateType2());
        if (!TextUtils.isEmpty(categoryName)) {
            subtitle.append("/").append(categoryName);
        }
        // 添加国家/地区
        if (!TextUtils.isEmpty(dramaBean.getArea())) {
            subtitle.append("/").append(dramaBean.getArea());
        }
        if (subtitle.toString().length() > 1 && subtitle.toString().startsWith("/")) {
            return subtitle.toString().substring(1);
        }
        return subtitle.toString();
    }

    // 格式化小数
    public static String formatDecimal(double value) {
        return DecimalUtils.format(value);
    }

    /**
     * Parses input as epoch milliseconds and formats it in the device's default time zone;
     * non-numeric input throws NumberFormatException.
     */
    public static String formatTimestamp(String input) {
        long timeStamp = Long.parseLong(input);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
        String rsString = sdf.format(timeStamp);
        // SimpleDateFormat 是线程不安全的，不应声明为静态变量。
        return rsString;
    }

    /**
     * The result joins the share prefix resource and the app name resource; the three arguments do
     * not affect it.
     */
    public static String buildShareTitle(String shareText, String shareUrl, String inviteCode) {
        return AppContext.getString(R.string.share_prx) + AppContext.appContext.getString(com.qq.e.R.string.app_name);
    }

    /**
     * Picks a random host from the configured share domain pool, falling back to
     * AppConstants.getHostList(), then appends the share page path with an {inviteCode}
     * placeholder, an optional movieId and package and channel values; fillTemplate finally puts
     * in the stored invite code. A negative movieId omits that parameter, and an empty pool makes
     * nextInt throw IllegalArgumentException.
     */
    public static String buildShareUrl(int movieId) {
        List<String> hostList = ConfigManager.getInstance().getList("config.domain.share.pools", String.class, AppConstants.getHostList());
        String shareUrl = hostList.get(new Random().nextInt(hostList.size()));
        shareUrl += "/static/index.html?code={inviteCode}";
        if (movieId >= 0) {
            shareUrl += "&movieId=" + movieId;
        }
        if (AppContext.getContext() != null) {
            // The application object must implement ChannelContext, or the cast throws
            // ClassCastException.
            shareUrl += "&pkg=" + AppUtils.getPackageName(AppContext.getContext()) + "&ch=" + ((ChannelContext) AppContext.getApplication()).getChannelName();
        }
        return fillTemplate(shareUrl);
    }

    /**
     * 把当前 DramaBean 转换为只包含一个集数的 DramaBean
     */
    public static String encodeSingleVideoDrama(DramaBean dramaBean, DramaVideosBean video) {
        // Builds a reduced copy carrying only the selected video plus cover, name, remark, type,
        // category and id, and serializes it to JSON; fields such as downloads, year and area stay
        // unset.
        DramaBean selectDramaBean = new DramaBean();
        ArrayList<DramaVideosBean> videos = new ArrayList<>();
        videos.add(video);
        selectDramaBean.setVideos(videos);
        selectDramaBean.setCoverImage(dramaBean.getCoverImage());
        selectDramaBean.setName(dramaBean.getName());
        selectDramaBean.setRemark(dramaBean.getRemark());
        selectDramaBean.setType(dramaBean.getType());
        selectDramaBean.setCateType2(dramaBean.getCateType2());
        selectDramaBean.setId(dramaBean.getId());
        return JsonUtils.getInstance().toJson(selectDramaBean);
    }

    /**
     * Maps the Aria download state to status text; only the running state computes numbers, the
     * others return a fixed resource string, and any unlisted state gives "未知状态".
     */
    public static String describeDownloadState(DownloadEntity entity) {
        switch (entity.getState()) {
            case IEntity.STATE_OTHER:
                // 链接错误
                return AppContext.appContext.getString(R.string.main__can_not_download);
            case IEntity.STATE_FAIL:
                return AppContext.appContext.getString(R.string.main__download_error);
            case IEntity.STATE_COMPLETE:
                return AppContext.appContext.getString(R.string.main__download_completed);  // 完成
            case IEntity.STATE_STOP:
                return AppContext.appContext.getString(R.string.main__paused);
            case IEntity.STATE_WAIT:
                // 等待下载
                return AppContext.appContext.getString(R.string.main__waiting);
            case IEntity.STATE_RUNNING:
                //下载中...
                String sizeStr = "";
                if (entity.getM3U8Entity() == null) {
                    // Downloaded bytes are estimated from the percentage, e.g. a 200 MB file at
                    // 25% shows about 50 MB; dividing by 100f keeps percentages below 100 from
                    // truncating to zero.
                    double size = entity.getFileSize() * (entity.getPercent() / 100f);
                    sizeStr = NumberFormatter.formatSize((long) size);
                    // The total uses the library's preformatted size string in upper case, or "-"
                    // when it is absent.
                    if (entity.getConvertFileSize() != null) {
                        sizeStr += "/" + entity.getConvertFileSize().toUpperCase();
                    } else {
                        sizeStr += "/-";
                    }
                } else {
                    // M3U8 downloads have no known total, so only the progress so far is shown
                    // with a "+" prefix.
                    sizeStr = "+" + NumberFormatter.formatSize(entity.getCurrentProgress()) + "/未知大小";
                }
                String statusMessage = sizeStr + " " + NumberFormatter.formatSpeed(entity.getConvertSpeed());
                return AppContext.getString(R.string.main__downloading) + "  " + statusMessage;
            case IEntity.STATE_PRE:
                return AppContext.appContext.getString(R.string.main__getting_resource);
            case IEntity.STATE_POST_PRE:
                return AppContext.appContext.getString(R.string.main__connected_resource);
            case IEntity.STATE_CANCEL:
                return AppContext.appContext.getString(R.string.main__delete);  // 取消
            default:
                return "未知状态";// 未知错误
        }
    }

    /**
     * Running shows size and rate; waiting shows either the plain wait text or, with a resume
     * offset, the re-download text plus current size; error picks a message by error code; done
     * shows completion. Any other status leaves the message null and yields "未知状态".
     */
    public static String describeThunderTask(ThunderTask it) {
        String statusMessage = null;
        switch (it.getStatus()) {
            case ThunderTask.STATUS_RUNNING:
                String size = NumberFormatter.formatSize(it.getCurrentSize());
                String rate = NumberFormatter.formatRate(it.getSpeed(), 1000L);
                statusMessage = size + "  " + rate;
                break;
            case ThunderTask.STATUS_WAITING:
                size = NumberFormatter.formatSize(it.getCurrentSize());
                if (it.getResumeOffset() == 0) {
                    statusMessage = AppContext.appContext.getString(R.string.main__waiting);
                } else {
                    statusMessage = AppContext.appContext.getString(R.string.main__waiting_redownload)  + " " + size;
                }
                break;
            case ThunderTask.STATUS_ERROR:
                String errStr = AppContext.appContext.getString(R.string.main__download_error);
                // Error code 4 gets its own message; every other code uses the generic download
                // error.
                if (it.getErrorCode() == 4) {
                    errStr = AppContext.appContext.getString(R.string.main__thunder_download_error);
                }
                statusMessage = errStr;
                break;
            case ThunderTask.STATUS_DONE:
                statusMessage = AppContext.appContext.getString(R.string.main__download_completed);
                break;
        }
        return statusMessage != null ? statusMessage : "未知状态";
    }
}
