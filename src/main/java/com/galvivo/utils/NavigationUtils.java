/*
 * Routes app links and incoming intents to screens and downloads. handleDeepLink encodes any
 * embedded URL, parses the link and switches on its path. handleIntent reads the downloadUrl and
 * movieId query parameters, then passes any ad extra to AdManager. Downloads go through
 * downloadWithWifiCheck, which asks for confirmation when not on Wi-Fi before handing off to
 * AppDownloader.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.theme.ThemeCenterActivity;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.user.UserProvider;
import com.galvivo.views.ConfirmDialog;
import j7.KeyboardUtils;
import g7.NetworkUtils;
import q3.AdManager;

import java.net.URLEncoder;

public class NavigationUtils {


    // Encodes everything from the first "http" on, so an embedded URL survives Uri parsing
    public static String encodeUrlParam(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            String encodeStr = url.substring(url.indexOf("http"));
            if (!TextUtils.isEmpty(encodeStr)) {
                try {
                    String encodeUrl = URLEncoder.encode(encodeStr, "UTF-8");
                    url = url.replace(encodeStr, encodeUrl);
                } catch (Exception ignore) {
                }
            }
        }
        return url;
    }

    /**
     * On Wi-Fi the download starts at once. Otherwise the dialog is dismissed on either choice,
     * and only the positive choice starts the download.
     */
    public static void downloadWithWifiCheck(final Activity activity, final String url) {
        if (!NetworkUtils.isWifiConnected(activity)) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText("下载提示");
            dialog.setMessage("在非wifi网络下载？");
            dialog.setNegativeText("取消");
            dialog.setPositiveText("下载");
            dialog.setListener(result -> {
                dialog.dismiss();
                if (result) {
                    AppDownloader.getInstance().startDownload(activity, url);
                }
            });
            dialog.show();
        } else {
            AppDownloader.getInstance().startDownload(activity, url);
        }
    }

    /**
     * Unknown paths do nothing. A null path, a missing or non-numeric id, or any other exception
     * is caught, so a bad link is silently ignored.
     */
    public static void handleDeepLink(Context context, String data) {
        try {
            data = encodeUrlParam(data);
            Uri uri = Uri.parse(data);
            String targetPath = uri.getPath();
            switch (targetPath) {
                case "/navigate/video":
                    String id = uri.getQueryParameter("id");
                    String cover = uri.getQueryParameter("cover");
                    PlayDetailActvity.startWithCover(context, Integer.parseInt(id), cover);
                    break;
                case "/navigate/video-search":
                    ActivitySearch.start(context);
                    break;
                case "/navigate/video-search-result":
                    String kw = uri.getQueryParameter("q");
                    ActivitySearch.startWithKeyword(context, kw);
                    break;
                case "/navigate/video-record":
                    FragmentRecord.start(context);
                    break;
                case "/navigate/video-download":
                    ActivityDownloadAria.Companion.start(context, null);
                    break;
                case "/navigate/message-center":
                    // Without a login this only prompts for one and returns; the target screen is
                    // not opened after the login.
                    if (!UserProvider.getInstance().isLogin()) {
                        LoginUtils.requireLogin(context);
                        return;
                    }
                    MessageCenterActivity.Launcher.launch(context, null);
                    break;
                case "/navigate/points-center":
                    if (!UserProvider.getInstance().isLogin()) {
                        LoginUtils.requireLogin(context);
                        return;
                    }
                    IntegralCenterActivity.Companion.start(context);
                    break;
                case "/navigate/video-download-detail":
                    PlaybackHelper.openCacheVideoList(context);
                    break;
                case "/navigate/settings-feedback":
                    FragmentFeedbackHost.start(context, "首页Banner");
                    break;
                case "/navigate/theme-center":
                    ThemeCenterActivity.Companion.start(context);
                    break;
                case "/navigate/web-view":
                    String url = uri.getQueryParameter("url");
                    // The external flag defaults to false, which opens the URL in the in-app web
                    // screen; true hands it to KeyboardUtils.openUrl.
                    boolean isExternal = uri.getBooleanQueryParameter("external", false);
                    if (isExternal) {
                        KeyboardUtils.openUrl(context, url);
                    } else {
                        ActivityCommonWeb.start(context, url);
                    }
                    break;
                case "/feature/share-app":
                    ActivityShare.start(context, null, -1, "config.share.setting.me");
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A null intent or an intent without data returns early, so ad extras are then never handled.
     * One intent can trigger both a download and a detail screen; a non-numeric movieId throws
     * before handleAdIntent runs.
     */
    public static void handleIntent(Activity activity, Intent newIntent) {
        if (newIntent == null) {
            return;
        }
        Uri uri = newIntent.getData();
        if (uri == null) {
            return;
        }
        try {
            String downloadUrl = uri.getQueryParameter("downloadUrl");
            String movieId = uri.getQueryParameter("movieId");
            if (!TextUtils.isEmpty(downloadUrl)) {
                NavigationUtils.downloadWithWifiCheck(activity, downloadUrl);
            }
            if (!TextUtils.isEmpty(movieId)) {
                PlayDetailActvity.start(activity, Integer.parseInt(movieId));
            }
            handleAdIntent(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleAdIntent(Intent intent) {
        // A missing extra gives null and does nothing; an extra of another type throws
        // ClassCastException, which handleIntent catches.
        AdvItemModel adItem = (AdvItemModel) intent.getSerializableExtra("adItemData");
        if (adItem != null) {
            AdManager.getInstance().handleAdItem(adItem);
        }
    }

}
