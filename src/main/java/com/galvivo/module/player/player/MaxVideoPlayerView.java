/*
 * Video player view that takes a page URL, resolves it to a playable stream through
 * CommonVideoParser, and hands the result to the base player after a 200 ms debounce. loadUrl
 * resets state and starts a new parse, unless the hosting room or play-detail activity passed a
 * playUrl extra, which is played directly once and then cleared. While parsing, a BirdParseView
 * overlay covers the front mask, and it also shows failures. P2P streams are stopped on a
 * background thread when the played URL changes or the view is destroyed, and pause, resume and
 * destroy stop early while a P2P info or task window is showing.
 */
package com.galvivo.module.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.utils.CommonVideoParser;
import com.llktkzhic.android.R;

import download.DownloadTaskInfo;

import executor.BackgroundExecutor;

import helpers.UrlParams;

import playback.PlayerSettings;

import room.RoomScreenConfig;

import c6.ServiceLocator;

import vod.VodScreenConfig;

/**
 * 播放器
 */
public class MaxVideoPlayerView extends BaseVideoPlayerView {

    /**
     * Replaced on every loadUrl after the previous one is cancelled; destroy cancels the current
     * one.
     */
    private CommonVideoParser videoParser;
    /**
     * Looked up from ServiceLocator on each loadUrl; while it is null, cancelP2pTask queues
     * nothing.
     */
    private IP2pProvider p2pProvider;
    /**
     * File path reported by onParseReady; reset to null by every loadUrl.
     */
    private String parsedUrl;
    /**
     * The URL last given to loadUrl, or the intent URL when that was played instead;
     * getCurrentPlayUrl returns it.
     */
    private String currentUrl;
    /**
     * Set by onPlayStarted and reset by loadUrl; when still true at startPlayback, the base start
     * callback is fired again.
     */
    private boolean hasStarted = false;
    private BirdParseView birdParseView;
    private P2pInfoPopupWindow p2pInfoWindow;
    private PlayerEventListener playerListener;
    /**
     * Set by play(); while non-null, onPlayUrlSet copies its preferences into PlayerSettings.
     */
    private DownloadTaskInfo playSettings;
    /**
     * The playUrl intent extra read on attach; startPlayback clears it, so only the first load
     * after attach skips parsing.
     */
    private String intentPlayUrl;
    /**
     * The URL playing now; cancelP2pTask hands it to stopP2pStream when the task is queued.
     */
    private String lastUrl = "";
    /** The start that startPlaybackDelayed has posted and that has not run yet. */
    private Runnable pendingStart;

    public MaxVideoPlayerView(Activity context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public MaxVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unused")
    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    private void stopP2pTimer() {
        if (null != p2pInfoWindow) {
            p2pInfoWindow.stopTimer();
        }
    }

    /**
     * Removes the overlay only while it is attached, so a second call does nothing.
     */
    private void removeBirdParseView() {
        if (null != birdParseView && birdParseView.getParent() != null) {
            getFrontMaskView().removeView(birdParseView);
        }
    }

    /**
     * True while either P2P window is showing; pause, resume and destroy return early in that
     * case.
     */
    private boolean isP2pBusy() {
        return isP2pInfoShowing() || isP2pTaskShowing();
    }

    private void onImageButtonClick(String playUrl, View view) {
        showP2pInfo(playUrl);
    }

    /**
     * The popup is made once, anchored to the first child of the activity's content view, and
     * reused; nothing happens when the context is not an Activity or the popup is already showing.
     */
    private void showP2pInfo(String playUrl) {
        if (getContext() instanceof Activity) {
            Activity context = (Activity) getContext();
            if (null == p2pInfoWindow) {
                ViewGroup decorView = context.findViewById(android.R.id.content);
                View contentView = decorView.getChildAt(0);
                p2pInfoWindow = new P2pInfoPopupWindow(context, contentView);
            }
            if (!p2pInfoWindow.isShowing()) {
                p2pInfoWindow.show(playUrl);
            }
        }
    }

    /**
     * 显示解析UI
     */
    private void showBirdParse(int code, String msg) {
        // Code 0 is used while parsing and code 1 with the error text on failure; the overlay is
        // created once, added full size to the front mask when detached, then rebound.
        if (null == birdParseView) {
            birdParseView = new BirdParseView(getContext());
        }
        if (null != birdParseView && birdParseView.getParent() == null) {
            getFrontMaskView().addView(birdParseView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        birdParseView.bind(this, code, msg);
    }

    /**
     * The button is shown and wired only when it exists and the playable URL derived from the uri
     * parameter is non-empty; otherwise it keeps its earlier visibility and listener.
     */
    private void bindImageButton(String playUrl) {
        String uri = CommonVideoParser.getPlayableUrl(playUrl);
        View imageBtn = controllerLayout.rootView.findViewById(R.id.image_bt);
        if (null != imageBtn && !TextUtils.isEmpty(uri)) {
            imageBtn.setVisibility(TextUtils.isEmpty(uri) ? View.GONE : View.VISIBLE);
            imageBtn.setOnClickListener(v -> onImageButtonClick(uri, v));
        }
    }

    public void resumeParser() {
        if (null != videoParser) {
            videoParser.resume();
        }
    }

    public boolean hasPlaySettings() {
        return playSettings != null;
    }

    /**
     * The task info stays in playSettings and is applied by onPlayUrlSet during the load that
     * follows.
     */
    public void play(DownloadTaskInfo taskInfo, String url) {
        playSettings = taskInfo;
        loadUrl(url);
    }

    public void notifyPlayerStop() {
        if (null != playerListener) {
            playerListener.onRequestRelease();
        }
    }

    @Override
    protected void onViewAttached(View view) {
        super.onViewAttached(view);
        // Read on attach so the first loadUrl afterwards can play this URL without parsing.
        intentPlayUrl = getIntentPlayParams();
        DLNAControllerView controllerView = dlnaControllerView;
        if (null != controllerView) {
            controllerView.setCastEnabled(true);
        }
    }

    @Override
    protected void onScreenTypeChanged(ScreenType type) {
        // Room pages and all other pages keep separate screen-type settings; getPlayerScreenType
        // reads from the same store.
        if (getContext() instanceof RoomDetailActvity) {
            RoomScreenConfig.getInstance().setScreenType(type);
        } else {
            VodScreenConfig.getInstance().setScreenType(type);
        }
    }

    @Override
    protected void onPlayUrlSet(String url) {
        super.onPlayUrlSet(url);
        getCorePlayer().setPlayConfig(PlayerSettings.getInstance().getPlayConfig());

        // When play() supplied a task, its values go into PlayerSettings first, so the core player
        // setup below reads them from there.
        if (hasPlaySettings()) {
            PlayerSettings.getInstance().setUserPref(this.playSettings.getUserPref(), false);
            PlayerSettings.getInstance().setFeNum(this.playSettings.getFeNum(), false);
            PlayerSettings.getInstance().setSoftInNum(this.playSettings.getSoftInNum(), false);
        }

        getCorePlayer().setUserPref(PlayerSettings.getInstance().getUserPref());
        getCorePlayer().setFeNum(PlayerSettings.getInstance().getFeNum());
        getCorePlayer().setSoftInNum(PlayerSettings.getInstance().getSoftInNum());
    }

    @Override
    public void destroy() {
        // The watch task is finished and the parser cancelled even when the early return below
        // keeps the player alive.
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.WATCH_VIDEO);
        if (null != videoParser) {
            videoParser.cancel();
        }
        if (isP2pBusy()) {
            return;
        }
        super.destroy();
        stopP2pTimer();
        cancelP2pTask();
    }

    @Override
    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    @Override
    protected ScreenType getPlayerScreenType() {
        if (getContext() instanceof RoomDetailActvity) {
            return RoomScreenConfig.getInstance().getScreenType();
        } else {
            return VodScreenConfig.getInstance().getScreenType();
        }
    }

    @Override
    public void loadUrl(String url) {
        this.currentUrl = url;
        // Each load starts with no parsed path, not started, and the status layout cleared.
        parsedUrl = null;
        hasStarted = false;
        statusLayout.setStatus(false, 0);
        p2pProvider = ServiceLocator.getInstance().getService(IP2pProvider.class);
        if (null != videoParser) {
            videoParser.cancel();
        }
        videoParser = CommonVideoParser.newInstance();
        // Without an intent URL the page URL is parsed asynchronously, and the callbacks below
        // drive the overlay and playback.
        if (TextUtils.isEmpty(intentPlayUrl)) {
            videoParser.parseUrl(false, currentUrl, new CommonVideoParser.ParseCallback() {
                @Override
                public void onParseStart(String url) {
                    super.onParseStart(url);
                    // The previous stream is paused and stopped on the base class directly,
                    // bypassing this class's P2P check in pause.
                    MaxVideoPlayerView.super.pause();
                    MaxVideoPlayerView.super.stop();
                    showBirdParse(0, null);
                }

                @Override
                public boolean onParseReady(String filePath) {
                    super.onParseReady(filePath);
                    parsedUrl = filePath;
                    return false;
                }

                @Override
                public void onParseSuccess(String videoUrl) {
                    startPlaybackDelayed(videoUrl);
                }

                @Override
                public void onParseFailed(String url, String errorInfo) {
                    super.onParseFailed(url, errorInfo);
                    removeBirdParseView();
                    showBirdParse(1, errorInfo);
                    // The failure is also passed to the player helper's listener with the
                    // arguments -1 and 0.
                    playerHelper.getListener().onError(-1, 0);
                }
            });
        } else {
            // The intent URL also becomes currentUrl, so getCurrentPlayUrl reports what is
            // actually played.
            startPlaybackDelayed(currentUrl = intentPlayUrl);
        }
    }

    private void startPlaybackDelayed(String url) {
        // Each call posts its own runnable after 200 ms; an earlier one that is still pending is
        // removed, so only the last URL starts.
        removeCallbacks(pendingStart);
        postDelayed(pendingStart = () -> startPlayback(url), 200);
    }

    private void startPlayback(String url) {
        // Example: playing A and then B stops A's P2P stream, because cancelP2pTask reads lastUrl
        // before it becomes B; starting A again while A is lastUrl keeps its stream.
        if (!TextUtils.equals(url, lastUrl)) {
            cancelP2pTask();
        }
        lastUrl = url;
        removeBirdParseView();
        super.loadUrl(url);
        // The popup button uses the uri query parameter of the played URL.
        bindImageButton(UrlParams.getParam(url, "uri"));
        // hasStarted is true only if onPlayStarted ran since the last loadUrl; then the base start
        // callback is repeated for this URL.
        if (hasStarted) {
            super.onPlayStarted();
        }
        intentPlayUrl = null;
    }

    @Override
    public void onPlayStarted() {
        hasStarted = true;
        super.onPlayStarted();
    }

    private void cancelP2pTask() {
        if (null != p2pProvider) {
            // The P2P stop runs on a background thread, for the URL playing when it is queued.
            String url = lastUrl;
            BackgroundExecutor.getInstance().execute(() -> stopP2pStream(url));
        }
    }

    private void stopP2pStream(String url) {
        // Stops the stream keyed by the uri parameter; p2pProvider is read when the task runs, not
        // when it is queued.
        p2pProvider.stop(UrlParams.getParam(url, "uri"));
    }

    private String getIntentPlayParams() {
        // Only these two activities supply a playUrl extra; any other context yields null.
        if ((getContext() instanceof RoomDetailActvity) || (getContext() instanceof PlayDetailActvity)) {
            Intent intent = ((Activity) this.getContext()).getIntent();
            if (null != intent) {
                return intent.getStringExtra("playUrl");
            }
        }
        return null;
    }

    @Override
    public void pause() {
        if (isP2pBusy()) {
            return;
        }
        super.pause();
    }

    @Override
    public void resume() {
        // The parser is resumed even when a P2P window blocks the player resume below.
        if(null != videoParser){
            videoParser.resume();
        }
        if (isP2pBusy()) {
            return;
        }
        super.resume();
    }

    public void setOnPlayerListener(PlayerEventListener listener) {
        this.playerListener = listener;
    }
}
