/*
 * Plays one address at a time: loadUrl hands it with the headers to CoreVideoPlayer, whose
 * onPrepared callback starts playback, tells the host and the player listener, and begins a
 * once-a-second progress tick on the main thread. The tick reschedules itself only while the
 * renderer reports playing. Pause, stop, error, completion, reset, destroy and a new load each
 * cancel it first. setupController swaps the active controller in and out of one container, and
 * switchScreenType resizes the view and turns the activity for full screen.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.player.views.PlayerStatusLayout;
import com.llktkzhic.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The video player view: the renderer (CoreVideoPlayer), a controller over it (the small-screen
 * one, or a custom full-screen one), the error panel and the cast overlay. It reports its status
 * (-1 error, 3 started, 4 playing, 5 paused, 6 completed) and screen-type changes to its host,
 * progress and taps to the controller listener, and the ready video to the player listener.
 * Positions are in seconds.
 */
public class BaseVideoPlayerView extends FrameLayout implements CoreVideoPlayer.Callback, PlayerHelper.Listener {
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected PlayerControllerImpl controllerLayout;
    protected DLNAControllerView dlnaControllerView;
    protected PlayerStatusLayout statusLayout;
    protected PlayerHelper playerHelper;
    private PlayerControllerImpl normalController;
    private PlayerControllerImpl customController;
    private ViewGroup controllerContainer;
    private ViewGroup frontMaskView;
    private CoreVideoPlayer corePlayer;
    private PlayerAdapter playerAdapter;
    private PlayerViewListener controllerListener;
    private OnPlayerStatusListener statusListener;
    private PlayerStateListener playerListener;
    /**
     * Never null: setPlayerHeaders swaps a null map for an empty one, so open always receives a
     * map.
     */
    private Map<String, String> headers = new HashMap<>();
    private String playUrl;
    /**
     * Seconds of free play; 0 or below (the default is -1) turns the check in reportProgress off.
     */
    private long freeTime = -1;
    private boolean casting;
    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    /**
     * Height the view had in the page, saved when leaving MIN_SCREEN_PORTRAIT and restored on
     * return.
     */
    private int smallHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance because removeCallbacks only cancels the exact Runnable that was
     * posted; a fresh method reference each time would not match.
     */
    private final Runnable progressTask = this::reportProgress;

    public BaseVideoPlayerView(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Renderer and callback come first, then the layout; setupController needs
     * controllerContainer, so it runs after inflation, and onViewAttached runs last so subclasses
     * find a controller in place.
     */
    public BaseVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        corePlayer = new CoreVideoPlayer(context);
        corePlayer.setCallback(this);
        playerAdapter = new PlayerAdapter(this);
        playerHelper = new PlayerHelper(this);
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        controllerContainer = root.findViewById(R.id.player_controller_container);
        frontMaskView = root.findViewById(R.id.player_front_mask);
        statusLayout = root.findViewById(R.id.player_status_layout);
        dlnaControllerView = root.findViewById(R.id.player_dlna_view);
        normalController = new PlayerControllerImpl(context);
        setupController(0);
        onViewAttached(root);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     */
    public int getLayoutId() {
        return R.layout.layout_video_player;
    }

    /** Called once the layout is inflated. */
    protected void onViewAttached(View view) {
    }

    /** Called after the screen type changed (the host may remember it). */
    protected void onScreenTypeChanged(ScreenType type) {
    }

    /** Called with each address before it is opened. */
    protected void onPlayUrlSet(String url) {
    }

    /** The screen type to use for full screen. */
    protected ScreenType getPlayerScreenType() {
        return screenType;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    protected ViewGroup getFrontMaskView() {
        return frontMaskView;
    }

    protected boolean isP2pInfoShowing() {
        return false;
    }

    protected boolean isP2pTaskShowing() {
        return false;
    }

    public CoreVideoPlayer getCorePlayer() {
        return corePlayer;
    }

    public CoreVideoPlayer getPlayer() {
        return corePlayer;
    }

    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public PlayerControllerImpl getNormalController() {
        return normalController;
    }

    public PlayerControllerImpl getController() {
        return controllerLayout;
    }

    /** The controller that setupController(4) installs. */
    public void setCustomController(PlayerControllerImpl controller) {
        customController = controller;
    }

    /** State 4 installs the custom controller, any other state the small-screen one. */
    public void setupController(int state) {
        // A request for 4 with no custom controller set falls back to the small-screen one.
        PlayerControllerImpl controller = state == 4 && customController != null ? customController : normalController;
        if (controller == controllerLayout) {
            return;
        }
        controllerContainer.removeAllViews();
        // A view may have only one parent, so a controller still held elsewhere is detached before
        // it is added here.
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        controllerContainer.addView(controller, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controllerLayout = controller;
        controller.attach(this);
    }

    public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnControllerListener(PlayerViewListener listener) {
        this.controllerListener = listener;
    }

    public void setPlayerListener(PlayerStateListener listener) {
        this.playerListener = listener;
    }

    public void setPlayerHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<>();
    }

    /** Free playing time in seconds; -1 lifts the limit. */
    public void setFreeTime(long seconds) {
        this.freeTime = seconds;
    }

    public String getCurrentPlayUrl() {
        return playUrl;
    }

    /** Opens and plays the address. */
    public void loadUrl(String url) {
        // Stored first so reload and the status callbacks refer to the new video.
        playUrl = url;
        handler.removeCallbacks(progressTask);
        statusLayout.setStatus(false, 0);
        onPlayUrlSet(url);
        controllerLayout.setLoadingVisibility(true);
        corePlayer.open(url, headers);
    }

    public void onPlayStarted() {
        controllerLayout.setLoadingVisibility(false);
        controllerLayout.setPlayerCoverVisibility(false);
    }

    @Override
    public void onPrepared() {
        // Order: STARTED goes out, then the player listener gets onReady, then PLAYING, and only
        // then the first tick is scheduled a second later.
        corePlayer.start();
        notifyStatus(CoreVideoPlayer.STATUS_STARTED);
        if (playerListener != null) {
            playerListener.onReady(playUrl);
        }
        notifyStatus(CoreVideoPlayer.STATUS_PLAYING);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void onCompleted() {
        // Ticks stop, and the listener gets 1 so the bar reads full even if the last tick fell
        // short.
        handler.removeCallbacks(progressTask);
        notifyStatus(CoreVideoPlayer.STATUS_COMPLETED);
        if (controllerListener != null) {
            controllerListener.onProgressChanged(1f);
        }
    }

    @Override
    public void onError(int what, int extra) {
        handler.removeCallbacks(progressTask);
        controllerLayout.setLoadingVisibility(false);
        // Shows the error panel with code -1, as against the 1 that showParseError passes.
        statusLayout.setStatus(true, -1);
        notifyStatus(CoreVideoPlayer.STATUS_ERROR);
    }

    private void notifyStatus(int status) {
        // The controller redraws before the host hears the status, which carries the current
        // address as extra.
        controllerLayout.updateViews();
        if (statusListener != null) {
            statusListener.onPlayerStatusChanged(status, playUrl);
        }
    }

    private void reportProgress() {
        // A tick that finds the player not playing ends the chain without rescheduling.
        if (corePlayer.getCurrentStatus() != CoreVideoPlayer.STATUS_PLAYING) {
            return;
        }
        // Example: position 30 of duration 120 reports 0.25; a duration of 0 reports 0 instead of
        // dividing by zero.
        int position = (int) corePlayer.getCurrentPosition();
        int duration = (int) corePlayer.getDuration();
        controllerLayout.updateProgress(position, duration, 0);
        if (controllerListener != null) {
            controllerListener.onProgressChanged(duration > 0 ? position / (float) duration : 0f);
            // With freeTime 60 the callback fires with 60 on every tick from second 60 on, as long
            // as playback continues.
            if (freeTime > 0 && position >= freeTime) {
                controllerListener.onFreeTimeReached((int) freeTime);
            }
        }
        // Checked again because the listener calls above may have paused or stopped playback.
        if (corePlayer.getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    public boolean isPlaying() {
        return corePlayer.getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING;
    }

    /** The play/pause button: the controller listener may take the tap first. */
    public void togglePlayPause(View button) {
        // A listener that returns true keeps the player from toggling.
        if (controllerListener != null && controllerListener.onPlayPauseClicked(button)) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void pause() {
        if (isPlaying()) {
            corePlayer.pause();
            handler.removeCallbacks(progressTask);
            notifyStatus(CoreVideoPlayer.STATUS_PAUSED);
        }
    }

    public void resume() {
        // Only a paused video resumes; after completion or an error this does nothing.
        if (corePlayer.getCurrentStatus() == CoreVideoPlayer.STATUS_PAUSED) {
            corePlayer.start();
            notifyStatus(CoreVideoPlayer.STATUS_PLAYING);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        corePlayer.stop();
    }

    /** Drops the current video (a new one follows). */
    public void resetPlayer() {
        // Also zeroes the controller's bar so the next video does not show old progress.
        handler.removeCallbacks(progressTask);
        corePlayer.release();
        controllerLayout.updateProgress(0, 0, 0);
    }

    public void destroy() {
        handler.removeCallbacks(progressTask);
        corePlayer.release();
    }

    /** Plays the current address again. */
    public void reload() {
        // Does nothing before the first loadUrl.
        if (playUrl != null) {
            loadUrl(playUrl);
        }
    }

    /** The address could not be resolved. */
    public void showParseError() {
        controllerLayout.setLoadingVisibility(false);
        statusLayout.setStatus(true, 1);
    }

    public void seekTo(int seconds) {
        corePlayer.seekTo(seconds);
    }

    public boolean isCasting() {
        return casting;
    }

    /** Shows the cast overlay while the video plays on a TV. */
    public void setDlnaVisibility(boolean visible) {
        casting = visible;
        dlnaControllerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCastEnabled(boolean enabled) {
        dlnaControllerView.setCastEnabled(enabled);
    }

    /** Full screen in the type the host remembers, landscape when it remembers none. */
    public void enterFullScreen() {
        ScreenType type = getPlayerScreenType();
        // Example: in the page with no override, getPlayerScreenType returns MIN_SCREEN_PORTRAIT
        // and the player goes FULL_SCREEN_LANDSCAPE; a host that returns FULL_SCREEN_PORTRAIT gets
        // that type.
        switchScreenType(type == null || type == ScreenType.MIN_SCREEN_PORTRAIT ? ScreenType.FULL_SCREEN_LANDSCAPE : type);
    }

    public void switchScreenType(ScreenType type) {
        if (type == screenType) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params the size stays, but the type, orientation and callbacks still
        // change.
        if (params != null) {
            // Example: a 600 px small player saves 600 on going full, takes MATCH_PARENT, and gets
            // 600 back on return; full-to-full switches keep the saved value.
            if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
                smallHeight = params.height;
            }
            params.height = type == ScreenType.MIN_SCREEN_PORTRAIT ? smallHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        screenType = type;
        // Only landscape full screen asks for landscape; both other types ask for portrait, and a
        // context that is not an Activity gets no orientation change.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(type == ScreenType.FULL_SCREEN_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onScreenTypeChanged(type);
        if (statusListener != null) {
            statusListener.onScreenTypeChanged(type);
        }
    }
}
