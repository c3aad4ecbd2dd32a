/*
 * Shares text, links, images, videos and files through ShareApi, shortening any web address first.
 * resolveShareUrl pulls the first web URL out of the text and requests a short link while a
 * loading dialog shows. It then swaps the short link into the original text and passes the result
 * to a callback. With no URL, no network or a failed request, the callback gets the original text.
 * One instance is cached per context, and the URL-taking public methods route their private
 * ShareApi calls through this step.
 */
package com.galvivo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.galvivo.net.data.RespShareUrl;
import com.galvivo.views.LoadingDialog;

import java.io.File;
import java.util.regex.Matcher;

import app.net.api.ApiClient;
import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;
import g7.NetworkUtils;

public class ShareHelper {
    /**
     * Holds the helper for the last context seen; a call with a different context replaces it.
     */
    private static ShareHelper instance;
    private Context context;
    private Dialog loadingDialog;

    public ShareHelper(Context context) {
        this.context = context;
    }


    /**
     * Made again for a caller with another context, so the loading dialog and the shares belong
     * to the screen that asks.
     */
    public static ShareHelper getInstance(Context context) {
        // Compares by identity, so any other Context object builds a fresh helper with no dialog
        // yet.
        if (instance == null || instance.context != context) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    /**
     * 分享带文字的链接
     */
    private void shareTitledToTarget(String title, String url) {
        ShareApi.getInstance(context).shareTextWithUrl(url, title);
    }

    /**
     * 分享链接
     */
    private void shareLinkToTarget(String url) {
        ShareApi.getInstance(context).shareLink(url);
    }

    /**
     * 分享图片
     */
    private void shareImageToTarget(String imageUrl) {
        ShareApi.getInstance(context).shareImage(imageUrl);
    }

    /**
     * 分享视频
     */
    private void shareVideoToTarget(String videoUrl) {
        ShareApi.getInstance(context).shareVideo(videoUrl);

    }

    /**
     * 分享文件及链接
     */
    private void shareFileToTarget(File file, String url) {
        ShareApi.getInstance(context).shareFileWithUrl(url, file);
    }

    /**
     * 分享文本
     */
    private void shareTextToTarget(String text) {
        ShareApi.getInstance(context).shareText(text);
    }

    /**
     * 分享文件及文字
     */
    private void shareFileWithLabel(File file, String label) {
        ShareApi.getInstance(context).shareFileWithText(label, file);
    }

    /**
     * 分享链接
     */
    public void shareUrl(String url) {
        // The text shared is the whole original string with its URL replaced, not only the link.
        resolveShareUrl(url, realURL -> {
            shareTextToTarget(realURL);
        });
    }

    /**
     * 分享链接和文件
     */
    public void shareUrlWithFile(String url, File file) {
        resolveShareUrl(url, realURL -> {
            shareFileWithLabel(file, realURL);
        });
    }

    /**
     * 显示加载指示对话框
     */
    public void showLoadingDialog() {
        // The dialog is created once per instance and reused across calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            // Shows only when the dialog has an owner activity that isn't finishing; a dialog with
            // no owner activity is never shown.
            if (loadingDialog.getOwnerActivity() != null && !loadingDialog.getOwnerActivity().isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏指示对话框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 从字符串中解析网址链接
     */
    public String extractWebUrl(String originURL) {
        if (TextUtils.isEmpty(originURL)) {
            return null;
        }
        // Patterns.WEB_URL also matches bare domains, so "see example.com now" yields
        // "example.com"; only the first match is used.
        Matcher matcher = Patterns.WEB_URL.matcher(originURL);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    public void resolveShareUrl(String originURL, UrlCallback callback) {
        String webUrl = extractWebUrl(originURL);
        // Without a URL or a network connection, the callback runs right away with the original
        // text and no request is made.
        if (TextUtils.isEmpty(webUrl) || !NetworkUtils.isNetworkAvailable(context)) {
            dismissLoadingDialog();
            callback.onResult(originURL);
            return;
        }
        //将url=替换成返回的短链接地址，然后再分享
        showLoadingDialog();
        String finalWebUrl = webUrl;
        ApiClient.getService().getShareUrl(webUrl).compose(RxSchedulers.ioToMain).subscribe(new ApiObserver<ApiResponse<RespShareUrl>>() {
            @Override
            public void onSuccess(ApiResponse<RespShareUrl> response) throws Throwable {
                dismissLoadingDialog();
                // A null response, a code other than 200, missing data or an empty short URL is
                // treated as a failure by throwing.
                if (response == null || response.getCode() != 200 || response.getData() == null || TextUtils.isEmpty(response.getData().getUrl())) {
                    throw new Exception("服务器错误");
                }
                RespShareUrl urlInfo = response.getData();
                // replace swaps every occurrence of the found URL: "a.com x a.com" with short link
                // s becomes "s x s".
                callback.onResult(originURL.replace(finalWebUrl, urlInfo.getUrl()));
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The dialog is dismissed in both outcomes, and the original text is still shared.
                dismissLoadingDialog();
                callback.onResult(originURL);
            }
        });
    }

    /**
     * 分享文件
     */
    public void shareFileDirect(File file) {
        // Goes straight to ShareApi, with no URL resolution and no dialog; sendFileToTarget and
        // sendFileOnly do the same.
        ShareApi.getInstance(context).shareFile(file);
    }

    /**
     * 解析链接后带文字分享
     */
    public void shareTitledUrl(String webUrl, String shareText) {
        resolveShareUrl(webUrl, realURL -> {
            shareTitledToTarget(shareText, realURL);
        });
    }

    /**
     * 发送文件到第三方APP
     */
    public void sendFileToTarget(File file) {
        ShareApi.getInstance(context).sendFile(file);
    }

    /**
     * 发送链接到第三方APP
     */
    public void sendLinkToTarget(String url) {
        resolveShareUrl(url, realURL -> {
            shareLinkToTarget(realURL);
        });
    }

    /**
     * 发送图片到第三方APP
     */
    public void sendImageToTarget(String url) {
        resolveShareUrl(url, realURL -> {
            shareImageToTarget(realURL);
        });
    }

    /**
     * 发送视频到第三方APP
     */
    public void sendVideoToTarget(String url) {
        resolveShareUrl(url, realURL -> {
            shareVideoToTarget(realURL);
        });
    }

    /**
     * 发送文件及链接到第三方APP
     */
    public void sendFileUrlToTarget(String url, File file) {
        resolveShareUrl(url, realURL -> {
            shareFileToTarget(file, realURL);
        });
    }

    /**
     * 分享指定文件
     */
    public void sendFileOnly(File file) {
        ShareApi.getInstance(context).shareFileToPanel(file);
    }

    /**
     * Receives the text to share: either the original input or the input with the short link
     * swapped in.
     */
    public interface UrlCallback {
        void onResult(String resolvedUrl);
    }
}
