/*
 * Resolves a raw episode link into a playable download task through a server request, optionally
 * following an HTTP redirect, and runs batches of such parses in parallel. parseVideoUrl sends the
 * request, and handleParseResult checks the reply and either reports it or passes it to
 * resolveRedirect, which settles the final URL on its own thread. runParseTasksAsync moves a batch
 * onto the background executor, where runParseTasks builds a VideoParseQueue whose three
 * ParseWorkers call parseVideoUrl per video and block until it answers, then hands all collected
 * results to the caller's callback.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.base.model.proto.ApiResultProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.engineer.DebugLog;
import com.galvivo.net.data.DramaVideosBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.reactivestreams.Subscription;

import app.security.NetSecurityRequestManager;
import executor.BackgroundExecutor;
import network.ApiObserver;
import network.ApiResultCodes;
import network.HttpClientManager;
import network.RxSchedulers;
import download.DownloadTaskInfo;
import trace.TraceUtils;

/**
 * 解析视频
 */
public class VideoParser {

    public static String TAG = "VideoParser";

    /**
     * A success code alone is not enough: the decoded data must also report parse success. For
     * data needing a redirect the callback fires later from resolveRedirect's thread, so callers
     * must not assume it has run when this returns.
     */
    private static void handleParseResult(ApiResultProto.ApiResult apiResult, VideoParseCallback callback) throws InvalidProtocolBufferException {
        if (ApiResultCodes.isSuccessCode((int) apiResult.getCode())) {
            DownloadTaskInfo data = DramaProtoMapper.parsePlayUrl(apiResult.getData());
            DebugLog.log(TAG, "parse video result = " + data);
            if (!data.isParseSuccess()) {
                callback.onFailed();
                return;
            }
            if (data.needsRedirect()) {
                resolveRedirect(data, callback);
            } else {
                callback.onParsed(data);
            }
            // The server's parse message is traced after the callback is dispatched, for both the
            // direct and the redirect outcome.
            if (!TextUtils.isEmpty(data.getParseMessage())) {
                TraceUtils.trace(TAG, data.getParseMessage());
            }
        } else {
            callback.onFailed();
        }
    }

    /**
     * 解析url
     *
     * @param vodPlayFrom 哪个源的视频
     * @param playUrl     需要解析的url
     */
    public static void parseVideoUrl(String vodPlayFrom, String playUrl, VideoParseCallback callback) {
        DebugLog.log(TAG, "doParseVideoPlayUrl: vodPlayFrom = " + vodPlayFrom + ", playUrl = " + playUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("vodPlayFrom", vodPlayFrom);
        try {
            // The play URL is URL-encoded as UTF-8; the raw value is sent only if that encoding is
            // unavailable.
            params.put("playUrl", URLEncoder.encode(playUrl, "UTF-8") + "");
        } catch (UnsupportedEncodingException e) {
            params.put("playUrl", playUrl + "");
        }
        // Each outcome calls the callback once: onFailed on a transport failure, or through
        // handleParseResult on a reply.
        NetSecurityRequestManager.getInstance().requestVideoUsableUrl(params).compose(RxSchedulers.applySchedulers()).subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                super.onFailure(throwable);
                DebugLog.log(TAG, "doParseVideoPlayUrl fail,error = " + throwable);
                callback.onFailed();
                return true;
            }

            @Override
            public void onSuccess(ApiResultProto.ApiResult apiResult) throws Throwable {
                handleParseResult(apiResult, callback);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                super.onSubscribe(subscription);
                // Only this path tolerates a null callback; the result paths call it directly, so
                // a callback must be passed.
                if (callback != null) {
                    callback.onSubscribe(subscription);
                }
            }
        });
    }

    /**
     * A null or empty list answers at once on the calling thread with an empty list; otherwise the
     * blocking batch runs on the background executor and the callback fires on that thread.
     */
    public static void runParseTasksAsync(List<DramaVideosBean> videos, ParseResultsCallback callback) {
        if (videos == null || videos.isEmpty()) {
            if (callback != null) {
                callback.onResults(new ArrayList<>());
            }
            return;
        }
        BackgroundExecutor.getInstance().submit(() -> {
            // 在这里执行之前的同步任务
            runParseTasks(videos, callback);
        });
    }

    //阻塞线线程直到收到结果为止
    private static void runParseTasks(List videos, ParseResultsCallback callback) {
        Log.d(TAG, "任务开始：" + Thread.currentThread().getId());
        // The latch starts at the video count and addResult lowers it once per video, so await
        // returns only when every video has succeeded or failed.
        CountDownLatch latch = new CountDownLatch(videos.size());
        VideoParseQueue parseQueue = new VideoParseQueue(videos, latch);
        parseQueue.startWorkers();
        try {
            latch.await();//阻塞线程
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked, so the callback is not invoked.
            throw new RuntimeException(e);
        }

        Log.d(TAG, "任务结束返回：" + Thread.currentThread().getId());
        if (callback != null) {
            // The list holds only successful parses, so it can be shorter than the input.
            callback.onResults(parseQueue.getResults());
        }
    }

    /**
     * 解析URL获取视频URL，有的URL存在302跳转
     */
    public static void resolveRedirect(DownloadTaskInfo downloadTaskInfo, VideoParseCallback callback) {
        Log.d(TAG, "dealWithUrlRedirect: playUrl = " + downloadTaskInfo.getPlayUrl());
        // Requests playUrl on a new thread. A redirect uses the Location header, a success uses
        // the final request URL, and any other response keeps the original URL. Each of these
        // three paths calls onParsed; a request that throws calls onFailed.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Response response = HttpClientManager.getInstance().execute(downloadTaskInfo.getPlayUrl());
                    Log.d(TAG, "dealWithUrlRedirect: response = " + response.toString());
                    if (response.isRedirect()) {
                        // Handle the redirect
                        String redirectUrl = response.header("Location");
                        Log.d(TAG, "dealWithUrlRedirect: redirectUrl = " + redirectUrl);
                        downloadTaskInfo.setPlayUrl(redirectUrl);
                        if (callback != null) {
                            callback.onParsed(downloadTaskInfo);
                        }
                    } else if (response.isSuccessful()) {
                        // Handle success
                        String finalUrl = response.request().url().toString();
                        Log.d(TAG, "dealWithUrlRedirect: finalUrl = " + finalUrl);
                        downloadTaskInfo.setPlayUrl(finalUrl);
                        if (callback != null) {
                            callback.onParsed(downloadTaskInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onParsed(downloadTaskInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        };
        thread.start();
    }
}
