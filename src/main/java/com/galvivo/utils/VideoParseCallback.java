/*
 * Reports one video parse: onParsed with the task data or onFailed, plus the subscription when the
 * request starts.
 */
package com.galvivo.utils;

import download.DownloadTaskInfo;

import org.reactivestreams.Subscription;

public interface VideoParseCallback {
    void onParsed(DownloadTaskInfo data);

    void onFailed();

    void onSubscribe(Subscription subscription);
}
