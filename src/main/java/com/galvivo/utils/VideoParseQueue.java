/*
 * Shared state for a batch parse: a pending list that workers poll and a result list they append
 * to, with an external latch counted down once per processed video. startWorkers launches three
 * ParseWorkers on the background executor; the creator waits on the latch and then reads
 * getResults.
 */
package com.galvivo.utils;

import com.galvivo.net.data.DramaVideosBean;
import download.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import executor.BackgroundExecutor;

public class VideoParseQueue {
    private final LinkedList<DramaVideosBean> pendingVideos = new LinkedList<>();
    // 用于存储解析结果
    private ArrayList<DownloadTaskInfo> parsedResults = new ArrayList<>();
    private CountDownLatch latch;

    public VideoParseQueue(List<DramaVideosBean> list, CountDownLatch latch) {
        pendingVideos.addAll(list);
        this.latch = latch;
    }

    public void addResult(DownloadTaskInfo result) {
        if (result != null) {
            // 多个工作线程会同时写入结果
            synchronized (parsedResults) {
                parsedResults.add(result);
            }
        }
        if (latch != null) {
            // Counted down even for a null result, so a latch sized to the video count still
            // reaches zero when parses fail.
            latch.countDown();
        }
    }

    public DramaVideosBean pollVideo() {
        synchronized (pendingVideos) {
            // Removal under the list's lock hands each video to exactly one worker; null tells the
            // worker to stop.
            DramaVideosBean next = pendingVideos.isEmpty() ? null : pendingVideos.remove();
            pendingVideos.notifyAll();
            return next;
        }
    }

    /**
     * Returns the live list without locking, so read it only after the latch reaches zero.
     */
    public ArrayList<DownloadTaskInfo> getResults() {
        return parsedResults;
    }

    public void startWorkers() {
        // Start worker threads to parse the videos
        BackgroundExecutor.getInstance().execute(new ParseWorker(this));
        BackgroundExecutor.getInstance().execute(new ParseWorker(this));
        BackgroundExecutor.getInstance().execute(new ParseWorker(this));
    }
}
