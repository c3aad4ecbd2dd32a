/*
 * Drains a VideoParseQueue one video at a time, turning the asynchronous VideoParser callback into
 * a blocking step so each result is stored before the next video is taken. The loop ends when the
 * queue is empty or an exception such as an interrupt stops it.
 */
package com.galvivo.utils;

import com.galvivo.net.data.DramaVideosBean;

import java.util.concurrent.CountDownLatch;

import org.reactivestreams.Subscription;

import download.DownloadTaskInfo;

public class ParseWorker implements Runnable {

    private final VideoParseQueue queue;
    private DownloadTaskInfo currentResult;

    public ParseWorker(VideoParseQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            while (true){
                // Reset so a failed parse stores null rather than the previous video's result.
                currentResult = null;
                CountDownLatch latch = new CountDownLatch(1);
                DramaVideosBean video = queue.pollVideo();
                if (video == null) break;  // Exit when no more videos to parse
                VideoParser.parseVideoUrl(video.getSource(), video.getPath(), new VideoParseCallback() {
                    @Override
                    public void onParsed(DownloadTaskInfo data) {
                        currentResult = data;
                        // Attaches the source video so consumers can tell which episode the task
                        // belongs to.
                        currentResult.videoBean = video;
                        latch.countDown();//业务做好后唤醒latch.await();
                    }

                    @Override
                    public void onFailed() {
                        latch.countDown();//业务做好后唤醒latch.await();
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {

                    }
                });
                latch.await();//阻塞住线程等待业务回来去唤醒他，否则后面的会先执行
                // Called after both success and failure, so the queue's latch counts down once per
                // video even when the result is null.
                queue.addResult(currentResult);
            }
        } catch (Exception e) {
        }
    }
}
