/*
 * Runs the player screen of a shared watch room: it binds to the room over a socket, loads the
 * room's drama and episode, and keeps playback in step with room control messages. initViews
 * starts a repeating socket timer and the client bind; a ReplyEvent coded "200" loads the room and
 * calls startRoomPlayback, which fetches drama data off the main thread, requests the detail, and
 * ends in updateMovieInfo and loadVideo. Parsed URLs reach startPlayback on the main thread. Local
 * play, pause, drag and episode changes go out through RoomSocketManager, and incoming
 * video_control messages switch source, episode, progress and pause, sharing currentVideo,
 * dramaBean, seekPosition and the bind flags.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieRoomInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.DebugLog;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.DefaultPlayerListener;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerStateListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DramaNameFormatter;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.EventReporter;
import com.galvivo.utils.PlaybackHelper;
import com.galvivo.utils.ShareRecordUtils;
import com.galvivo.utils.VideoParseCallback;
import com.galvivo.utils.VideoParser;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.ChangeCoreDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.ShareCastDialog;
import com.galvivo.views.ChangeSourceDialog;
import com.galvivo.views.SourceSelection;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.llktkzhic.android.R;

import a5.DramaCacheManager;

import playback.PlayerSettings;

import c6.ServiceLocator;

import preference.PreferenceHelper;

import danmu.DanmuPlayConfig;


import refresh.DanmuRefreshEvent;

import dlna.DlnaEvent;

import room.RoomSocketManager;

import app.history.VideoRecordHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import k7.AppExecutors;
import executor.BackgroundExecutor;

import network.ApiObserver;
import network.ApiResultCodes;
import network.RxSchedulers;

import l7.JsonUtils;
import common.ListUtils;

import kotlin.Unit;

import app.event.CancelEvent;
import app.event.CommentEvent;
import app.event.IndexEvent;
import app.event.IntEvent;
import app.event.MessageEvent;
import app.event.ProgressEvent;
import app.event.RefreshEvent;
import app.event.ReplyEvent;
import app.event.SelectEvent;
import app.event.StateEvent;
import app.event.StringEvent;
import app.event.StringPairEvent;
import app.event.SwitchEvent;
import app.event.UserEvent;
import app.event.TimeEvent;
import app.event.PlaybackProgressEvent;
import events.BindOverEvent;
import g5.ControlModeEvent;
import roomevents.NewCommerEvent;
import app.event.VideoSelectEvent;

import ads2.MaxAdsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

import app.security.NetSecurityRequestManager;

import config.ConfigManager;

import z6.TraceLog;

import drawer.DrawerCloseListener;


import download.DownloadTaskInfo;

import playlog.PlayLog;

/**
 * The overridden BasePlayerFragment hooks (setPlayerView, setExtraView, loadDrama,
 * onScreenTypeChanged, onPlayRetry and the status callbacks) are where the host feeds the player,
 * views and load requests into the paths below.
 */
public class RoomDetailFragment extends BasePlayerFragment {
    public static String TAG = "RoomDetailFragment";

    /**
     * Position to seek to once the player is ready; any value above 0 counts as pending, as
     * hasSeekTarget checks. Set through setSeekPosition or by a video_control message that arrives
     * before the controller knows its duration.
     */
    private int seekPosition;
    /**
     * Subscription of the URL parse in flight; loadVideoWithDelay cancels it before starting
     * another, and onPause cancels it when the activity is finishing.
     */
    private Subscription loadSubscription;
    /**
     * Episode being shown or played. Several paths write it: prepareDrama fills it from the play
     * record when empty, requestDramaDetailWithSource replaces it with the room's episode, and
     * prepareDanmu, switchEpisode and loadVideoWithDelay set it to the video being loaded.
     */
    private DramaVideosBean currentVideo;
    /**
     * Drama whose episodes are listed; updateMovieInfo replaces it only after the adapters have
     * accepted the new data without throwing.
     */
    private DramaBean dramaBean;

    private MaxVideoPlayerView playerView;
    private RoomDetailViews views;

    /**
     * Detail request in flight; each new request cancels the previous one, so an older response is
     * not delivered after a newer request has started.
     */
    private Subscription detailSubscription;
    private PlayerExtraView extraView;
    private VideoParseCallback loadCallback;
    /**
     * Time in milliseconds at which startPolling began; pollPlayerReady stops retrying once 10000
     * ms have passed since it.
     */
    private long pollStartTime;
    /**
     * Holds the id passed to loadDrama or startRoomPlayback (from onBindEvent this is the room's
     * video id). It is the id of detail requests, the value written to RoomSocketManager.videoId,
     * the preference key in setDramaLoaded and the id sent in progress and control messages.
     */
    private int roomId = -1;
    private ChatRoomProto.ChatRoomVO roomInfo;

    /**
     * Last background load started by loadDrama or startRoomPlayback; onPause passes it to
     * BackgroundExecutor.remove when the activity is finishing.
     */
    private Runnable pendingTask;

    private PlayerControllerLayoutForLandscape landscapeController;

    private PlayerControllerLayoutForPortrait portraitController;
    private String coverUrl;
    /**
     * Set by the first controller state change, which applies the free-time gate; cleared when a
     * share or a free event lifts the gate. While set, resumeAfterPreview decides on each resume
     * whether playback may continue.
     */
    private boolean shouldResume = false;
    /**
     * Lets video_control messages through while true. A non-guest clears it when handling its
     * first one, and a creator whose room has no users clears it at bind time; after that,
     * video_control messages are dropped.
     */
    private boolean firstBind = true;
    private Timer commentTimer;
    /**
     * When false, guests drop video_control messages; onBindEvent sets it to true for non-creators
     * and again 3000 ms later.
     */
    private boolean commentFirstBind = true;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * When true, pollPlayerReady returns without scheduling anything; onBindEvent sets it for a
     * creator whose room has no users.
     */
    private boolean pollingTimedOut = false;

    /**
     * Bound to the player's retry button; asks the player view to reload and reports the retry
     * with the drama name, so dramaBean must already be loaded.
     */
    private void retryPlay(View v) {
        playerView.reload();
        EventReporter.instance.reportPlayEvent("播放重试", dramaBean.getName());
    }

    private TextView changeSourceButton;

    /**
     * The dialog's choice is not applied here: it is posted as an IndexEvent with index 4, which
     * onPlayerSourceSelectedEvent handles on the main thread by switching the video, telling the
     * room when the user is not a guest, and marking the choice in the source list and
     * more-episode card.
     */
    private void showSourceDialog(View v) {
        ChangeSourceDialog dialog = new ChangeSourceDialog(getContext());
        dialog.setData(dramaBean, currentVideo);
        dialog.setOnSourceSelectedListener(new SourceSelection.OnSourceSelectedListener() {
            @Override
            public void onSelected(SourceSelection.Choice selection) {
                EventBus.getDefault().post(new IndexEvent(selection.position, 4));
            }
        });
        dialog.show();
        EventReporter.instance.reportPlayEvent("换播放源", dramaBean.getName());
    }

    private boolean autoPlayEnabled = true;

    @Override
    public void setAutoPlay(boolean autoPlay) {
        autoPlayEnabled = autoPlay;
    }

    @Override
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    private void resetPlayer() {
        playerView.reload();
    }

    private DanmuNetConfig danmuConfig;

    private FeedbackTextButton feedbackButton;
    /**
     * Shows the toast only while the fragment is attached and the episode list is visible to the
     * user; otherwise the message is dropped.
     */
    private void showToast(String msg) {
        if (!isAdded()) {
            return;
        }
        if (views.episodeListLayout.isVisibleToUser()) {
            ToastUtils.showToast(msg);
        }
    }


    /**
     * Re-posts itself every 500 ms on the main executor until a seek target exists or 10000 ms
     * have passed since pollStartTime. Example: seekPosition becomes 42000 before the third tick,
     * so at about 1500 ms the player seeks to 42000, currentVideo's time is set to match and
     * polling ends; if seekPosition stays 0, the first tick past 10000 ms logs and stops.
     */
    private void pollPlayerReady() {
        if (pollingTimedOut) {
            System.out.println("Max polling time reached, stopping polling.");
            return;
        }

        // Each scheduled runnable is stored in pollTask before it runs, so stopPolling removes the
        // latest one.
        AppExecutors.getMainExecutor().postDelayed(pollTask = new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                long elapsedTime = nowTime - pollStartTime;

                if (!hasSeekTarget() && elapsedTime < 10000) {
                    pollPlayerReady();
                } else {
                    if (hasSeekTarget()) {
                        playerView.seekTo(seekPosition);
                        // Keeps currentVideo's stored time equal to the seek target.
                        currentVideo.setCurTime(seekPosition);
                        System.out.println("Condition met, stopping polling.");
                    } else {
                        System.out.println("Max polling time reached, stopping polling.");
                    }
                    stopPolling();
                }
            }
        }, 500);
    }

    /**
     * Main-thread end of loadVideoWithDelay: applies the saved speed (any failure there is
     * ignored), refreshes the danmaku config for currentVideo, marks the extra view as not playing
     * and pauses before handing the parsed task and its headers to the player. Nothing happens
     * when the player view or currentVideo is missing.
     */
    private void startPlayback(DownloadTaskInfo videosBean) {
        if (playerView != null && currentVideo != null) {
            try {
                float speed = PlayerSettings.getInstance().getSpeed();
                getPlayerView().getPlayerAdapter().setSpeed(speed);
            } catch (Exception ignore) {
            }
            prepareDanmu(currentVideo);
            PlayerExtraView.setPlayingState(extraView, false);
            playerView.pause();
            playerView.setPlayerHeaders(videosBean.headers);
            playerView.setPlayerListener(new PlayerStateListener() {

                // The ready callback passes false, so readiness reports the play event and marks
                // the start but does not start the seek poll.
                @Override
                public void onReady(String video) {
                    onPlaybackFinished(false);
                }
            });
            Log.d(TAG, "Video player setVideo videoId = " + dramaBean.getId());
            Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + videosBean.getParseUrl());
            // Plays the parse URL when the parser produced one, otherwise the episode's own path;
            // an empty parse URL with path "a.m3u8" plays "a.m3u8".
            playerView.play(videosBean, TextUtils.isEmpty(videosBean.getParseUrl()) ? currentVideo.getPath() : videosBean.getParseUrl());
        }
    }

    /**
     * Finds currentVideo in the drama's list by equals and selects the one after it, wrapping past
     * the end: with five videos and the current one at index 4, index 0 is chosen. The choice is
     * posted as a VideoSelectEvent instead of being played here, so the room sync in
     * onPlayerEpisodeSelectedEvent runs too. Nothing happens when the current video is not in the
     * list.
     */
    private void playNextEpisode() {
        if (null == dramaBean || null == currentVideo) {
            return;
        }
        List<DramaVideosBean> videos = dramaBean.getVideos();
        if (videos == null) {
            return;
        }
        DramaVideosBean current = currentVideo;
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean video = videos.get(i);
            if (current.equals(video)) {
                if ((i + 1) < videos.size()) {
                    video = videos.get(i + 1);
                } else {
                    video = videos.get(0);
                }
                EventBus.getDefault().post(new VideoSelectEvent(video));
                break;
            }
        }
    }

    /**
     * Readies a freshly parsed drama: optionally builds its video sources, picks currentVideo from
     * the saved play record if none is set, and points already-downloaded episodes at their local
     * files. Each completed download stores a drama as JSON; its first video's path is matched
     * against this drama's paths, and a match gets hasDownload and the local file path. Any
     * exception here is printed and ends these steps early, but the tree parsing and path filling
     * below still run.
     */
    private DramaBean prepareDrama(DramaBean bean, boolean needParseVideo) {
        try {
            if (needParseVideo) {
                bean.parseVideoSource();
            }
            if (currentVideo == null) {
                currentVideo = DramaProtoMapper.findVideo(bean, VideoRecordHelper.getRecord(bean.getId()));
            }
            List<DownloadEntity> completedList = AriaDownloadHandler.getInstance().getCompletedList();
            if (null != completedList && !completedList.isEmpty()) {
                for (DownloadEntity downloadEntity : completedList) {
                    DramaVideosBean videosBean = JsonUtils.getInstance().fromJson(downloadEntity.getStr(), DramaBean.class).getVideos().get(0);
                    for (DramaVideosBean downloadBean : bean.getVideos()) {
                        if (videosBean.getPath().equals(downloadBean.getPath())) {
                            downloadBean.setHasDownload(true);
                            downloadBean.setPath(downloadEntity.getFilePath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bean.parseVideoTree();
        normalizeVideoPaths(bean);

        return bean;

    }


    /**
     * Room variant of requestDramaDetail: after parsing and preparing the detail it looks up the
     * room's source and episode, and when playNow is set and that episode exists it becomes
     * currentVideo before onDramaLoaded plays it. With playNow false the response updates the
     * cache and, if the source count changed, the lists, without loading video.
     */
    private void requestDramaDetailWithSource(int id, boolean playNow, String source, int videoNum) {
        if (detailSubscription != null) {
            detailSubscription.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        NetSecurityRequestManager.getInstance().requestDramaDetail(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onFailure(Throwable th) {
                        th.printStackTrace();
                        // A failed request keeps the screen as it is when a drama with more than
                        // one video is already shown; the error view appears only when nothing or
                        // a single video is loaded.
                        if (dramaBean == null || dramaBean.getVideos() == null || dramaBean.getVideos().size() <= 1) {
                            showLoadError();
                        }
                        return super.onFailure(th);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        if (result == null) {
                            throw new BaseException("获取影片详情出错！");
                        }
                        // Only success codes update the drama; code 500 shows an error toast on
                        // the main thread, and any other code changes nothing.
                        if (ApiResultCodes.isSuccessCode((int) result.getCode())) {
                            DramaBean movieDetail = DramaProtoMapper.parseDramaDetail(result.getData());
                            DramaBean preparedDrama = prepareDrama(movieDetail, true);
                            // What plays now is the room's episode of the room's source.
                            DramaVideosBean roomVideo = findRoomVideo(preparedDrama, source, videoNum);
                            if (playNow && roomVideo != null) {
                                currentVideo = roomVideo;
                            }
                            onDramaLoaded(preparedDrama, playNow);
                            // Records in preferences, keyed by roomId, that this drama has loaded.
                            PreferenceHelper.setDramaLoaded(roomId, true);
                        } else if (result.getCode() == 500) {
                            AppExecutors.getMainExecutor().runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(R.string.error_get_detail);

                                }
                            });
                        }


                    }

                    @Override
                    public void onSubscribe(Subscription d) {
                        super.onSubscribe(d);
                        // Kept so the next request, or onPause while finishing, can cancel this
                        // one.
                        detailSubscription = d;
                    }
                });
    }


    /**
     * Same flow as requestDramaDetailWithSource without the room episode lookup: the episode stays
     * as prepareDrama or earlier code left it, and loadDramaInfo falls back to a playable video
     * from CommonVideoParser when none is set.
     */
    private void requestDramaDetail(int id, boolean playNow) {
        if (detailSubscription != null) {
            detailSubscription.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        NetSecurityRequestManager.getInstance().requestDramaDetail(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onFailure(Throwable th) {
                        th.printStackTrace();
                        if (dramaBean == null || dramaBean.getVideos() == null || dramaBean.getVideos().size() <= 1) {
                            showLoadError();
                        }
                        return super.onFailure(th);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        if (ApiResultCodes.isSuccessCode((int) result.getCode())) {
                            DramaBean movieDetail = DramaProtoMapper.parseDramaDetail(result.getData());
                            DramaBean preparedDrama = prepareDrama(movieDetail, true);
                            onDramaLoaded(preparedDrama, playNow);
                            PreferenceHelper.setDramaLoaded(roomId, true);
                        } else if (result.getCode() == 500) {
                            AppExecutors.getMainExecutor().runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(R.string.error_get_detail);

                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription d) {
                        super.onSubscribe(d);
                        detailSubscription = d;
                    }
                });
    }

    /**
     * Besides making videosBean current, fills the danmaku manager's shared config, when a manager
     * is registered, with this episode's drama id, title, drama name, episode number and the
     * matching paths from danmaku-enabled sources, then applies it and posts a DanmuRefreshEvent.
     * dramaBean must be set.
     */
    private void prepareDanmu(DramaVideosBean videosBean) {
        currentVideo = videosBean;
        // 重置集的时间
        videosBean.setCurTime(0);
        // 剧集改变
        IDanmuManagerProvider danmuManagerProvider = ServiceLocator.getInstance().get(IDanmuManagerProvider.class);
        if (danmuManagerProvider != null) {
            DanmuPlayConfig params = danmuManagerProvider.getConfig();
            params.dramaId = videosBean.getDramaId();
            params.title = videosBean.getTitle();
            params.dramaName = dramaBean.getName();
            params.episode = videosBean.getEpisode();
            params.sourcePaths = collectSourcePaths(videosBean);
            params.apply();
            EventBus.getDefault().post(new DanmuRefreshEvent());
        }
    }

    /**
     * Looks up the retry, change-source, feedback and play-core buttons inside the current player
     * view and attaches their handlers. It runs again at the end of onScreenTypeChanged, after the
     * custom controller may have been swapped.
     */
    private void bindControlButtons() {
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);
        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(v -> showPlayCoreMenu(v));
        retryButton.setOnClickListener(v -> retryPlay(v));
        changeSourceButton.setOnClickListener(v -> showSourceDialog(v));
    }

    private TextView retryButton;

    /**
     * Decides whether the lists must be rebound: true when there is no previous drama, false when
     * the new one is null, otherwise true unless both report the same number of video sources.
     * Example: 3 sources before and 4 after gives true, 3 and 3 gives false, and a null source
     * list on either side throws inside the try and gives true.
     */
    private boolean isSourceCountChanged(DramaBean beforeInfo, DramaBean afterInfo) {
        if (beforeInfo == null) {
            return true;
        }
        if (afterInfo == null) {
            return false;
        }
        try {
            int beforeCount = beforeInfo.getVideoSourceData().size();
            int afterCount = afterInfo.getVideoSourceData().size();
            if (beforeCount == afterCount) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Main-thread handler behind the debounced drag sync. When a PROGRESS_CODE message fires it
     * reads the player's current position at that moment, lowers it by 1 if positive, and sends it
     * to the room as a video control; 60000 goes out as 59999 and 0 stays 0.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (PROGRESS_CODE == msg.what) {
                if (playerView == null || playerView.getPlayerAdapter() == null) {
                    return;
                }
                long position = playerView.getPlayerAdapter().getCurrentPlayPosition();
                if (position > 0) {
                    position -= 1;
                }
                RoomSocketManager.getInstance().sendVideoControl(requireActivity(), String.valueOf(roomId), position);
            }
        }
    };

    /**
     * Message code of the debounced sync; removeMessages uses it so that only the latest drag's
     * message remains queued.
     */
    private static final int PROGRESS_CODE = 1001;

    /** The seek poll that pollPlayerReady has posted last. */
    private Runnable pollTask;

    /**
     * Called by the last poll tick itself, after which nothing reschedules; calling it from
     * elsewhere removes a tick that is still waiting.
     */
    private void stopPolling() {
        AppExecutors.getMainExecutor().removeCallbacks(pollTask);
    }

    /**
     * Pushes the current drama and episode into whichever full-screen controllers have been
     * created and zeroes their progress display; controllers not yet built are skipped.
     */
    private void updateControllers() {
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        if (this.landscapeController != null) {
            this.landscapeController.setMovieInfo(dramaBean, currentVideo);
            this.landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(dramaBean, currentVideo);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * Prefers the cover URL passed to loadDrama and falls back to the drama's thumbnail path; when
     * neither is available the player's cover is left unchanged.
     */
    private void updateCoverBackground() {
        String coverFile = coverUrl;
        if (TextUtils.isEmpty(coverFile)) {
            if (dramaBean != null && dramaBean.getCoverImage() != null) {
                coverFile = dramaBean.getCoverImage().getThumbnailPath();
            }
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + coverFile);
        if (playerView != null && !TextUtils.isEmpty(coverFile)) {
            playerView.getNormalController().setCoverImage(coverFile);
        }
    }

    /**
     * Binds the new drama to the source list, cards and episode list with dramaVideo selected. It
     * throws BaseException when the drama has no videos, after the cards are bound but before the
     * feedback button and scroll; updateMovieInfo catches it, so dramaBean and currentVideo are
     * then not replaced.
     */
    private void applyMovieToAdapters(DramaBean newDrama, DramaVideosBean dramaVideo) throws BaseException {
        views.sourceAdapter.setDrama(newDrama);
        views.sourceAdapter.setSelectedVideo(dramaVideo);
        int currentIndex = views.sourceAdapter.getSelectedPosition();

        try {
            // Asks for the position two before the selected source, so selection 5 scrolls to 3;
            // any failure is printed and ignored.
            views.sourceRecyclerView.scrollToPosition(currentIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        views.movieDetailCard.bindData(new CardItem(newDrama));

        views.movieInfoCard.bindData(new CardItem(newDrama));

        views.movieInfoCard.setVideoPath(dramaVideo);
        VideoSourceData sourceData = views.sourceAdapter.getSelectedSource();

        views.episodeListLayout.setDrama(newDrama, currentIndex);

        views.episodeListLayout.setVideoItemSelect(dramaVideo);
        // The episode count is set only when the adapter reports a selected source.
        if (null != sourceData) {
            views.episodeListLayout.setEpisodeCount(sourceData.getEpisodeCount(), newDrama);
        }
        views.movieTagsCard.bindData(new CardItem(newDrama));
        if (newDrama.getVideos() == null || newDrama.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }
        feedbackButton.setDramaInfo(newDrama.getId(), newDrama.getName());
        views.episodeListLayout.scrollToSelected();
    }

    /**
     * Applies a loaded drama and episode: rebinds the lists only when isSourceCountChanged says
     * so, then makes them current and starts loading the video when needPlay is set. Returns early
     * if either argument is null; any throwable, including the BaseException that
     * applyMovieToAdapters raises before dramaBean is replaced, is logged and the content view is
     * not shown here.
     */
    private void updateMovieInfo(DramaBean newDrama, DramaVideosBean videosBean, boolean needPlay) {
        try {

            if (newDrama == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }

            if (isSourceCountChanged(dramaBean, newDrama)) {
                applyMovieToAdapters(newDrama, videosBean);
            }

            dramaBean = newDrama;
            currentVideo = videosBean;

            if (needPlay) {
                loadVideo(videosBean);
            }

            views.contentState.showContent();

        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * Installs the landscape or portrait full-screen controller, creating each on first use. Only
     * status 4 acts; the calls with 0 from setPlayerView and the small-screen branch return at
     * once, so no custom controller is set there. A new controller is set up once by role: for
     * guests it is shown with seeking disabled, for others its extra views are hidden.
     */
    private void switchControllerLayout(int status, ScreenType screenType) {
        if (playerView == null) {
            return;
        }
        if (status != 4) {
            return;
        }
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            if (landscapeController == null) {
                landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                if (DramaCacheManager.getInstance().isGuest()) {
                    landscapeController.onControllerShown();
                    landscapeController.progressLayout.seekBar.setEnableSeek(false);
                } else {
                    landscapeController.hideExtraViews();
                }
            }
            playerView.setCustomController(landscapeController);

        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            if (portraitController == null) {
                portraitController = new PlayerControllerLayoutForPortrait(getContext());
                if (DramaCacheManager.getInstance().isGuest()) {
                    portraitController.onControllerShown();
                    portraitController.progressLayout.seekBar.setEnableSeek(false);
                } else {
                    portraitController.hideExtraViews();
                }
            }
            playerView.setCustomController(portraitController);
        }
    }


    /**
     * True when a positive seek target is waiting and a player view exists.
     */
    private boolean hasSeekTarget() {
        return (seekPosition > 0 && playerView != null);
    }

    private void normalizeVideoPaths(DramaBean drama) {
        ListUtils.forEach(drama.getVideos(), videosBean -> {
            fixVideoPath(videosBean);
        });
        ListUtils.forEach(drama.getDownloads(), videosBean -> {
            fixDownloadPath(videosBean);
        });
    }

    /**
     * Called from onResume. If a share has succeeded, the free-time gate is lifted: free time
     * becomes -1, the type-2 tip and a toast are shown, the share is recorded and shouldResume is
     * cleared; otherwise the player, just resumed by onResume, is paused again.
     */
    private void resumeAfterPreview() {
        if (playerView == null) {
            return;
        }
        if (shouldResume) {
            if (ActivityShare.isShareSuccess()) {
                playerView.setFreeTime(-1);
                PlayerExtraView.showFreeTip(extraView, 2, dramaBean);
                ToastUtils.showToast("您可以继续观看啦");
                ShareRecordUtils.markShared(dramaBean);
                shouldResume = false;
            } else {
                playerView.pause();
            }
        }
    }




    /**
     * Reads the danmaku config under "app.config.danmu" and caches it once a non-null value is
     * returned; a source counts as enabled only if its name is in the config's play group. With no
     * config or no group every source is disabled, and a null config is looked up again on the
     * next call.
     */
    private boolean isDanmuEnabledForSource(String source) {
        if (danmuConfig == null) {
            danmuConfig = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> allowedSources = danmuConfig.getPlayGroup();
            if (allowedSources != null) {
                return allowedSources.contains(source);
            }
        }
        return false;
    }

    /**
     * Ignores a selection whose path equals the current episode's path, so repeated picks of the
     * same episode, such as from a room message, do not restart playback; otherwise stops and
     * resets the player, updates the info card and loads the new episode.
     */
    private void switchEpisode(DramaVideosBean selectedVideo) {
        if (playerView == null) {
            return;
        }
        if (currentVideo != null) {
            if (selectedVideo.getPath().equals(currentVideo.getPath())) {
                return;
            }
        }
        playerView.stop();
        playerView.resetPlayer();
        views.movieInfoCard.setVideoPath(selectedVideo);
        currentVideo = selectedVideo;
        loadVideo(selectedVideo);
    }

    /**
     * Switches the content area to its error state on the main thread and wires its retry button
     * to loadDrama with the current roomId and coverUrl, which restarts the non-room load path.
     */
    private void showLoadError() {
        AppExecutors.getMainExecutor().runOnMain(new Runnable() {
            @Override
            public void run() {
                views.contentState.showError(null);
                views.contentState.findViewById(R.id.btn_retry).setOnClickListener(v -> retryLoad(v));
            }

            private void retryLoad(View view) {
                loadDrama(roomId, coverUrl);
            }
        });
    }

    /**
     * Stores the drama in DramaCacheManager under its id, then applies it on the main thread
     * through loadDramaInfo; a null drama is ignored.
     */
    private void onDramaLoaded(DramaBean drama, boolean isPlay) {
        if (drama == null) {
            return;
        }
        DramaCacheManager.getInstance().put(drama.getId(), drama, true);
        AppExecutors.getMainExecutor().runOnMain(() -> loadDramaInfo(drama, isPlay));
    }

    /**
     * Collects one path per danmaku-enabled source. Within a source the scan stops at the first
     * item that either has the current path, which is inserted at the front, or the same episode
     * number, which is appended. Example: enabled sources A then B, where A has the same episode
     * at "x" and B holds the current path, give [currentPath, "x"].
     */
    private ArrayList<String> collectSourcePaths(DramaVideosBean currentVideo) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<VideoSourceData> videoSourceData = dramaBean.getVideoSourceData();
        if (videoSourceData == null || videoSourceData.isEmpty()) {
            return paths;
        }
        for (VideoSourceData sourceData : videoSourceData) {
            if (sourceData == null || !isDanmuEnabledForSource(sourceData.getSourceName())) {
                continue;
            }
            ArrayList<DramaVideosBean> list = sourceData.getVideoList();
            if (list == null) {
                continue;
            }
            for (DramaVideosBean item : list) {
                String path = item.getPath();
                if (currentVideo.getPath().equals(path)) {
                    paths.add(0, path);
                    break;
                }
                if (currentVideo.getEpisode() == item.getEpisode()) {
                    paths.add(path);
                    break;
                }
            }
        }
        return paths;
    }



    /**
     * Holds the fragment's views. Drawers, content state and the detail and more-episode cards
     * come from the fragment layout, while the info card, episode list, tag card and source list
     * come from the header of a MovieRoomDetailPager created here; the source list gets a
     * horizontal LinearLayoutManager and a new PlayerSourceListAdapter.
     */
    static class RoomDetailViews {
        MovieRoomInfoCardImpl movieInfoCard;
        EpisodeListLayout episodeListLayout;
        MovieDetailCardImpl movieDetailCard;
        MovieTagsCardImpl movieTagsCard;
        DrawerView drawerView;
        FrameLayout drawerLayout;
        StatefulLayout contentState;
        DrawerView commentDrawer;
        CommentDetailLayout commentDetailLayout;
        DrawerView moreEpisodeDrawer;
        MoreEpisodeCardImpl moreEpisodeCard;
        MovieRoomDetailPager headerPager;
        RecyclerView sourceRecyclerView;
        PlayerSourceListAdapter sourceAdapter;

        RoomDetailViews(BaseFragment fragment, View root) {
            movieDetailCard = root.findViewById(R.id.movie_detail_card);

            drawerView = root.findViewById(R.id.drawer_view);
            drawerLayout = root.findViewById(R.id.layout_drawer);
            contentState = root.findViewById(R.id.layout_content_state);

            commentDrawer = root.findViewById(R.id.drawer_comment_view);

            commentDetailLayout = root.findViewById(R.id.comment_detail_layout);

            moreEpisodeDrawer = root.findViewById(R.id.drawer_more_episode);

            moreEpisodeCard = root.findViewById(R.id.more_episode_card);
            headerPager = new MovieRoomDetailPager(fragment.getContext());
            movieInfoCard = headerPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeListLayout = headerPager.getHeaderLayout().findViewById(R.id.movie_episode_card);

            movieTagsCard = headerPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecyclerView = headerPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(layoutManager);

            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());

            sourceRecyclerView.setAdapter(sourceAdapter);
            DebugLog.log(TAG, "mMovieCommentPager----222");

        }
    }

    /**
     * Copies the cached current room, cancels any earlier task, and schedules a new one on the
     * reused Timer that calls resumeConnection every 500 ms after a 100 ms delay, then sends the
     * client bind. The task runs on the Timer's own thread and passes getActivity(), which is null
     * while the fragment is detached.
     */
    private void startProgressTimer() {
        roomInfo = DramaCacheManager.getInstance().currentRoom;
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTask = new TimerTask() {

            @Override
            public void run() {
                RoomSocketManager.getInstance().resumeConnection(getActivity());

            }
        };
        progressTimer.schedule(progressTask, 100, 500);
        RoomSocketManager.getInstance().sendClientBind(requireActivity());

    }




    private static void fixVideoPath(DramaVideosBean videosBean) {
        if (TextUtils.isEmpty(videosBean.getPath())) {
            videosBean.setPath("http://");
        }
    }

    private static void fixDownloadPath(DramaVideosBean videosBean) {
        if (TextUtils.isEmpty(videosBean.getPath())) {
            videosBean.setPath("http://");
        }
    }

    /**
     * Main-thread step after a detail response: when no episode is chosen yet it asks
     * CommonVideoParser for a playable one, then applies the drama through updateMovieInfo. A
     * throwable raised outside updateMovieInfo's own catch, for example while picking the video,
     * shows the error view.
     */
    private void loadDramaInfo(DramaBean drama, boolean play) {
        try {
            if (currentVideo == null) {
                currentVideo = CommonVideoParser.pickPlayableVideo(drama.getVideos());
            }
            updateMovieInfo(drama, currentVideo, play);
            views.contentState.showContent();
        } catch (Throwable e) {
            showLoadError();
        }
    }

    /**
     * With local drama data whose episode has a path and a source other than "未知源", it shows and
     * plays that episode at once, sets sourceFlag to "1", and requests the detail with playNow
     * false only to refresh it; in every other case it requests the detail with playNow true and
     * plays when the response arrives.
     */
    private void loadMovie(DramaBean drama, DramaVideosBean dramaVideo, int roomId) {
        Log.d(TAG, "loadMovie mDramaBean = " + drama);
        if (drama != null) {
            if (dramaVideo != null && (!TextUtils.isEmpty(dramaVideo.getPath()) && !"未知源".equals(dramaVideo.getSource()))) {
                DramaCacheManager.getInstance().sourceFlag = "1";
                updateMovieInfo(drama, dramaVideo, true);
                requestDramaDetail(roomId, false);
            } else {
                requestDramaDetail(roomId, true);
            }
        } else {
            requestDramaDetail(roomId, true);
        }

    }



    /**
     * Moves the background callback onto the main thread; returns null for the Kotlin Unit result.
     */
    private Unit loadMovieLater(int roomId, DramaBean drama, DramaVideosBean dramaVideo, Boolean downloaded) {
        AppExecutors.getMainExecutor().runOnMain(() -> loadMovie(drama, dramaVideo, roomId));

        return null;
    }

    /**
     * Runs on the thread started by loadDrama; processVideoData hands the drama, episode and
     * download flag to loadMovieLater.
     */
    private void fetchMovieDetail(int roomId) {
        DramaProtoMapper.processVideoData(roomId, (drama, dramaVideo, downloaded) -> loadMovieLater(roomId, drama, dramaVideo, downloaded));
    }

    /**
     * Room version of loadMovie: the same choice between playing the local episode now and waiting
     * for the network, with the room's source and episode passed on to the detail request and no
     * sourceFlag change.
     */
    private void loadMovieWithSource(DramaBean drama, DramaVideosBean dramaVideo, int roomId, String source, int videoNum) {
        Log.d(TAG, "loadMovie mDramaBean = " + drama);
        if (drama != null) {
            if (dramaVideo != null && (!TextUtils.isEmpty(dramaVideo.getPath()) && !"未知源".equals(dramaVideo.getSource()))) {
                updateMovieInfo(drama, dramaVideo, true);
                requestDramaDetailWithSource(roomId, false, source, videoNum);
            } else {
                requestDramaDetailWithSource(roomId, true, source, videoNum);
            }
        } else {
            requestDramaDetailWithSource(roomId, true, source, videoNum);
        }

    }

    /**
     * Still on the background thread: prepares the local drama without parsing its sources again
     * and posts the choice of episode and the load to the main thread. A null drama stays null,
     * which makes loadMovieWithSource request the detail with playNow true.
     */
    private Unit onDetailLoadedWithSource(int roomId, String source, int videoNum, DramaBean bean, DramaVideosBean videosBean, Boolean downloaded) {
        DramaBean preparedDrama = null;
        if (null != bean) {
            preparedDrama = prepareDrama(bean, false);
        }
        // Copied into an effectively final local so the lambda below can capture it.
        DramaBean finalPreparedDrama = preparedDrama;
        // The room's episode of the room's source, in place of my own last play record.
        DramaVideosBean roomVideo = findRoomVideo(preparedDrama, source, videoNum);
        // Example: with room source "s1" and videoNum 3, a video with source "s1" and episode 3 is
        // used; with none, videosBean is.
        DramaVideosBean video = roomVideo != null ? roomVideo : videosBean;
        AppExecutors.getMainExecutor().runOnMain(() -> loadMovieWithSource(finalPreparedDrama, video, roomId, source, videoNum));
        return null;
    }

    /** The video of this source and episode in bean, or null. */
    private static DramaVideosBean findRoomVideo(DramaBean bean, String source, int videoNum) {
        // Returns the first match in list order; TextUtils.equals treats two null sources as
        // equal.
        if (bean != null && bean.getVideos() != null) {
            for (DramaVideosBean video : bean.getVideos()) {
                if (TextUtils.equals(source, video.getSource()) && video.getEpisode() == videoNum) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * Body of startRoomPlayback's background thread.
     */
    private void fetchMovieDetailWithSource(int roomId, String source, int videoNum) {

        DramaProtoMapper.processVideoData(roomId, (drama, dramaVideo, downloaded) -> onDetailLoadedWithSource(roomId, source, videoNum, drama, dramaVideo, downloaded));
    }

    private void showPlayCoreMenu(View v) {
        ChangeCoreDialog dialog = new ChangeCoreDialog(requireContext());
        dialog.setPlayerView(playerView);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_detail_player;
    }

    /**
     * Entry point from onBindEvent: records the id for detail requests and socket messages, then
     * runs fetchMovieDetailWithSource on a new thread so the local data step stays off the main
     * thread, keeping the task in pendingTask.
     */
    public void startRoomPlayback(int roomId, String source, int videoNum, long showProgress) {
        this.roomId = roomId;
        RoomSocketManager.getInstance().videoId = String.valueOf(this.roomId);
        DebugLog.log(TAG, "bind processVideoData--showProgress--");

        pendingTask = () -> fetchMovieDetailWithSource(roomId, source, videoNum);
        Thread thread = new Thread(pendingTask);
        thread.start();
    }


    /**
     * Loads the current episode again with a 2000 ms delay; the delay applies only to the reload
     * after a failed parse, while a successful parse plays without waiting.
     */
    @Override
    public void onPlayRetry() {
        if (currentVideo != null) {
            loadVideoWithDelay(currentVideo, 2000);
        }
    }

    public void loadVideo(DramaVideosBean videosBean) {
        loadVideoWithDelay(videosBean, 0);
    }

    /**
     * Cancels the previous URL parse, makes the episode current, refreshes titles and shows
     * loading, then hands source and path to VideoParser. onParsed posts startPlayback to the main
     * thread; onFailed reloads the player after delay ms unless the player view is gone;
     * onSubscribe keeps the subscription so the next load can cancel it.
     */
    protected void loadVideoWithDelay(DramaVideosBean videosBean, long delay) {
        if (videosBean == null) {
            return;
        }
        if (loadSubscription != null) {
            loadSubscription.cancel();
        }
        currentVideo = videosBean;
        loadCallback = null;
        updatePlayerInfo();
        String source = videosBean.getSource();
        String path = videosBean.getPath();
        loadCallback = new VideoParseCallback() {


            @Override
            public void onParsed(DownloadTaskInfo videosBean) {
                AppExecutors.getMainExecutor().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(videosBean);
                    }
                });
            }

            @Override
            public void onFailed() {
                if (playerView == null) {
                    return;
                }
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayer();
                    }
                }, delay);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                loadSubscription = subscription;
            }
        };
        VideoParser.parseVideoUrl(source, path, loadCallback);
    }

    public void pausePlayer() {
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    /**
     * Last playing state passed to the extra view, so it is told only when the state flips.
     */
    private boolean playing = false;

    /**
     * Reports error statuses with the current episode and, outside casting, tells the extra view
     * when the player enters or leaves the playing status; two playing statuses in a row update it
     * once.
     */
    @Override
    public void onPlayerStatusChanged(int status, Object arg) {

        if (playerView == null) {
            return;
        }
        if (status == CoreVideoPlayer.STATUS_ERROR) {
            EventReporter.instance.reportPlaySourceError(currentVideo);
        }
        PlayLog.d("onPlayerStatusChanged status=" + status);

        if (!playerView.isCasting()) {
            if (playing != (status == CoreVideoPlayer.STATUS_PLAYING)) {
                playing = status == CoreVideoPlayer.STATUS_PLAYING;
                PlayerExtraView.setPlayingState(extraView, playing);
            }
        }
    }

    /**
     * Restarts the 10000 ms window and starts the seek poll, which does nothing if pollingTimedOut
     * is set.
     */
    public void startPolling() {
        pollStartTime = System.currentTimeMillis();
        pollPlayerReady();
    }

    public void stopPlayer() {
        if (playerView == null) {
            return;
        }
        pausePlayer();
        playerView.stop();
    }

    /**
     * Builds the view holder, then starts the repeating socket timer and the client bind as soon
     * as the views exist.
     */
    @Override
    protected void initViews() {
        views = new RoomDetailViews(this, getContentView());
        views.contentState.setProgressFadeOutEnable(true);
        startProgressTimer();

    }

    /**
     * Shows the formatted drama and episode name in the normal controller and zeroes its progress;
     * skipped before a player view is set.
     */
    public void updateVideoName(DramaBean bean, DramaVideosBean videosBean) {
        Log.e(TAG, "updatVideoInfo:" + videosBean);
        if (playerView == null) {
            return;
        }
        String title = DramaNameFormatter.buildDisplayName(bean, videosBean);
        playerView.getNormalController().setVideoName(title);
        playerView.getNormalController().updateProgress(0, 0, 0);
    }

    /**
     * Collapses all three drawers without hiding drawerLayout.
     */
    @Override
    public void closeDrawers() {
        views.drawerView.collapse();
        views.commentDrawer.collapse();
        views.moreEpisodeDrawer.collapse();
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }


    /**
     * Non-room entry point, also used by the error view's retry: stores the id and cover, then
     * runs fetchMovieDetail on a new thread. The id goes into roomId, so it is also the id in
     * socket messages and the preference key.
     */
    @Override
    public void loadDrama(int dramaId, String coverUrl) {
        roomId = dramaId;
        RoomSocketManager.getInstance().videoId = String.valueOf(roomId);

        this.coverUrl = coverUrl;
        pendingTask = () -> fetchMovieDetail(dramaId);
        Thread thread = new Thread(pendingTask);
        thread.start();
    }

    /**
     * Resets both controllers, installs and refreshes the matching full-screen controller, and
     * hides the extra view's back button in full screen while showing it in the small portrait
     * view. The buttons are then looked up again in the player view.
     */
    @Override
    public void onScreenTypeChanged(ScreenType screen) {
        if (playerView == null) {
            return;
        }
        if (landscapeController != null) {
            landscapeController.resetLayout();
        }
        if (portraitController != null) {
            portraitController.resetLayout();
        }
        if (screen == ScreenType.FULL_SCREEN_LANDSCAPE) {
            switchControllerLayout(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllers();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screen == ScreenType.FULL_SCREEN_PORTRAIT) {
            switchControllerLayout(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllers();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screen == ScreenType.MIN_SCREEN_PORTRAIT) {
            switchControllerLayout(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }
        bindControlButtons();

    }

    /**
     * Prepares the player UI for a new episode: title, controllers, player settings for drama id
     * and source, then hides the controller, shows loading and cover, sets the cover image and
     * refreshes. dramaBean and currentVideo must both be set before it runs.
     */
    public void updatePlayerInfo() {
        if (playerView == null) {
            return;
        }
        updateVideoName(dramaBean, currentVideo);
        updateControllers();
        PlayerSettings.getInstance().setDramaId("" + dramaBean.getId());
        PlayerSettings bag = PlayerSettings.getInstance();
        bag.setSource(currentVideo.getSourceCn(), currentVideo.getSource());
        playerView.getController().showController(false, 0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        playerView.getController().refresh();
    }

    /**
     * Stores the player and registers this fragment as its status and player listener and
     * controlListener as its controller listener; the status-0 controller call leaves the
     * controller unchanged. A null view is stored but gets no listeners.
     */
    @Override
    public void setPlayerView(MaxVideoPlayerView playerView) {
        DebugLog.log(TAG, "setupPlayer-----new");
        this.playerView = playerView;
        switchControllerLayout(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (null != this.playerView) {
            bindControlButtons();
            this.playerView.setOnPlayerStatusListener(this);
            this.playerView.setOnControllerListener(controlListener);
            this.playerView.setOnPlayerListener(this);
            DebugLog.log(TAG, "setupPlayer---ks");
        }
    }

    /**
     * A null view is ignored, keeping any earlier one.
     */
    @Override
    public void setExtraView(PlayerExtraView extraView) {
        if (extraView == null) {
            return;
        }
        this.extraView = extraView;
    }

    /**
     * Controller callbacks that keep the room in step with local actions: play/pause, long press
     * and reaching the end send progress with a pause flag, drags are debounced through
     * progressHandler, and the first state change applies the free-time gate.
     */
    public DefaultPlayerListener controlListener = new DefaultPlayerListener() {
        // Debounces the progress sync to the room by 500 ms
        private void scheduleProgressSync(long position) {
            // Each call drops the pending message, so a run of drags sends one sync 500 ms after
            // the last call; the handler reads the player's position when the message fires.
            Message msg = progressHandler.obtainMessage(PROGRESS_CODE);
            progressHandler.removeMessages(PROGRESS_CODE);
            progressHandler.sendMessageDelayed(msg, 500);
        }

        //刷新视频进度
        private void sendProgress(String pause) {
            // The progress value is the controller's totalDuration times playbackRate, truncated
            // to a whole number: 5400.0 and 0.25 give 1350.0. It goes out with the pause flag as a
            // video progress message.
            double videoProgress = (long) (playerView.getController().totalDuration * playerView.getController().playbackRate);
            RoomSocketManager.getInstance().sendVideoProgress(requireActivity(), String.valueOf(roomId), pause, videoProgress);
        }

        @Override
        public boolean onPlayPauseClicked(View v) {
            // The tap toggles: a playing video is about to pause ("1"), a paused one to play ("0").
            String pause = playerView != null && playerView.isPlaying() ? "1" : "0";
            sendProgress(pause);
            RoomSocketManager.getInstance().pauseState = pause;
            // The room message and pauseState are sent even when detached; only the ad step needs
            // the fragment attached, since it reads resources.
            if (!isAdded()) {
                return false;
            }
            // Asks the ads manager to load or show its play/pause ad, passing whether the screen
            // is in landscape.
            MaxAdsManager.getInstance().loadOrShowPlayPauseAd(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            return false;
        }


        // Records the position in currentVideo, then checks for the end: with a skip-tail setting
        // above 0 the player stops once position plus that setting reaches the duration, such as
        // 95000 plus 5000 against 100000; without one it stops at 99.95% progress. Either way the
        // room gets a paused progress and a toast shows if the list is visible. Exceptions are
        // ignored.
        @Override
        public void onProgressChanged(float percent) {

            super.onProgressChanged(percent);
            if (playerView == null) {
                return;
            }
            try {
                if (currentVideo != null && playerView.getPlayerAdapter() != null) {
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                }
                if (PlayerSettings.getInstance().getSkipTail() > 0) {
                    if (playerView.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettings.getInstance().getSkipTail() >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                        playerView.stop();
                        sendProgress("1");
                        showToast("正在为您跳过片尾，开始下一集");
                    }
                } else if (percent >= 0.9995f) {
                    playerView.stop();
                    sendProgress("1");
                    showToast("开始播放下一集");
                }
                DebugLog.log("updateProgress", "pro--1111--" + percent);
            } catch (Exception e) {
            }
        }


        // Only non-guests schedule a room sync for drags; the method returns true in both cases.
        @Override
        public boolean onViewDrag(View view, int duration, float progress) {
            if (!DramaCacheManager.getInstance().isGuest()) {
                DebugLog.log(TAG, "onViewProgressChanged----");
                scheduleProgressSync((long) (playerView.getController().totalDuration * progress));
            }
            return true;
        }

        @Override
        public boolean onViewCastClick(View view) {
            DebugLog.log(TAG, "onViewCastClicked----");
            return false;
        }

        @Override
        public void onViewOverlayClick(View view, boolean isVisible) {

        }

        // The first state change pauses and shows the type-1 free tip unless the drama was shared
        // today; after it shouldResume stays set, so later changes leave the player alone until a
        // share or free event clears it.
        @Override
        public void onViewStateChanged(int state) {
            if (playerView == null) {
                return;
            }
            if (!shouldResume && !ShareRecordUtils.isSharedToday(dramaBean)) {
                playerView.pause();
                PlayerExtraView.showFreeTip(extraView, 1, dramaBean);
            }
            shouldResume = true;
        }

        // Sends progress with pause "0" and records "0" as the room pause state before the default
        // handling.
        @Override
        public boolean onViewLongPress(View v) {
            sendProgress("0");
            RoomSocketManager.getInstance().pauseState = "0";
            return super.onViewLongPress(v);
        }

        // Guests return true without the default handling; for others the play/pause ad is
        // requested when the core player is not playing as the touch ends.
        @Override
        public boolean onViewTouchUp(View v) {
            if (DramaCacheManager.getInstance().isGuest()) {
                return true;
            }
            if (getPlayerView().getCorePlayer().getCurrentStatus() != CoreVideoPlayer.STATUS_PLAYING) {
                MaxAdsManager.getInstance().loadOrShowPlayPauseAd(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return super.onViewTouchUp(v);
        }
    };

    /**
     * Reports the play event when a drama is known, marks the player as started and, only when
     * finished is true, starts the seek poll; the ready listener in startPlayback passes false.
     */
    public void onPlaybackFinished(boolean finished) {
        if (playerView == null) {
            return;
        }
        if (dramaBean != null) {
            EventReporter.instance.reportPlayEvent("播放事件", dramaBean.getName());
        }
        playerView.onPlayStarted();
        if (finished) {
            startPolling();
        }
    }


    /**
     * Closes one layer per back press, in order: the image preview, the open drawer (hiding
     * drawerLayout once it has closed), then full screen when the controller's orientation is 0;
     * returns false when nothing was closed.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed() {
        if (PreviewImageView.controller.isShowing()) {
            PreviewImageView.controller.dismiss();
            return true;
        }
        if (views.drawerLayout.getVisibility() == View.VISIBLE) {
            if (views.drawerView.getState() == DrawerView.STATE.UP) {
                views.drawerView.close(new DrawerCloseListener() {
                    @Override
                    public void onClosed(View v) {
                        views.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            } else if (views.commentDrawer.getState() == DrawerView.STATE.UP) {
                views.commentDrawer.close(new DrawerCloseListener() {
                    @Override
                    public void onClosed(View v) {
                        views.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            } else if (views.moreEpisodeDrawer.getState() == DrawerView.STATE.UP) {
                views.moreEpisodeDrawer.close(new DrawerCloseListener() {
                    @Override
                    public void onClosed(View v) {
                        views.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }
        if (playerView != null && playerView.getController().getOrientation() == 0) {
            playerView.getPlayerAdapter().exitFullScreen(null);
            return true;
        }
        return false;
    }

    /**
     * State 0 moves playback to a DLNA cast: pause, show the cast view, complete the cast task and
     * report it. State 2 hides the cast view; other states change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DlnaEvent event) {
        if (event.state == 0) {
            pausePlayer();
            PlayerExtraView.setPlayingState(extraView, false);
            getPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.MOVIE_CAST);
            if (dramaBean != null) {
                EventReporter.instance.reportCastEvent("投屏", dramaBean.getName());
            }
        }
        if (event.state == 2) {
            getPlayerView().setDlnaVisibility(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops both timers and the resumeConnection task, stops and destroys the player and drops the
     * parse callback before the base teardown.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        EventBus.getDefault().unregister(this);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (commentTimer != null) {
            commentTimer.cancel();
            commentTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        stopPlayer();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }
        if (loadCallback != null) {
            loadCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the socket bind reply. Code "200" loads the room: a member who is not the creator
     * gets a read-only controller and a reset header, while a creator whose room has no users
     * stops taking video_control messages and polling. Both then hide extra controls, post bind
     * and newcomer events and start playback of the room's video, source and episode. Any other
     * code finishes the activity and shows the reply message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(ReplyEvent event) {
        if (event.reply.getCode().equals("200")) {
            // The room id is the one cached in DramaCacheManager, parsed as a long.
            VideoRecordHelper.getChatRoomInfo(getContext(), Long.parseLong(DramaCacheManager.getInstance().roomId), new VideoRecordHelper.RoomInfoCallback() {
                @Override
                public void onRoomLoaded(boolean success, ChatRoomProto.ChatRoomVO data) {
                    if (success) {
                        DramaCacheManager.getInstance().currentRoom = data;
                        roomInfo = data;
                        DramaCacheManager.getInstance().currentRoom = roomInfo;
                        PlayerControllerImpl controller = playerView.getController();
                        RoomSocketManager.getInstance().sendNewcomer(getContext());
                        if (roomInfo.getCreatorId() != UserProvider.getInstance().getUser().getId()) {
                            //不是房主，隐藏控制条
                            controller.progressLayout.seekBar.setEnableSeek(false);
                            playerView.getController().onControllerShown();
                            views.headerPager.resetHeader();
                            DebugLog.log(TAG, "mMovieCommentPager----111" + Thread.currentThread().getName());
                            // ControlModeEvent(true) marks the non-creator mode; the creator
                            // branch posts false.
                            EventBus.getDefault().post(new ControlModeEvent(true));
                            commentFirstBind = true;
                            DebugLog.log(TAG, "isCommerFirstBind--5555--");
                            // commentFirstBind is set now and set again after 3000 ms on a new
                            // Timer; onVideoInfoEvent checks it for guests.
                            commentTimer = new Timer();
                            commentTimer.schedule(new TimerTask() {
                                @Override

                                public void run() {
                                    commentFirstBind = true;
                                }
                            }, 3000);
                        } else {
                            // A creator alone in the room clears firstBind, so later video_control
                            // messages are dropped, and sets pollingTimedOut, so pollPlayerReady
                            // returns at once.
                            if (data.getUserListList().isEmpty()) {
                                firstBind = false;
                                pollingTimedOut = true;
                            }
                            EventBus.getDefault().post(new ControlModeEvent(false));
                        }
                        //隐藏其他顶部菜单
                        playerView.getController().hideExtraViews();
                        controller.progressLayout.rootView.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post(new BindOverEvent());
                        // NewCommerEvent carries true for a member who is not the creator.
                        EventBus.getDefault().post(new NewCommerEvent(roomInfo.getCreatorId() != UserProvider.getInstance().getUser().getId()));

                        //播放视频

                        DebugLog.log(TAG, "bind start----");
                        DebugLog.log(TAG, "result--mTotalTime-loadMovie----" + roomInfo.getPlaySource() + "----" + roomInfo.getVideoNum() + "----" + Long.parseLong(String.valueOf(roomInfo.getVideoProgress())));
                        // Stores the room's episode number for later socket messages before
                        // playback starts.
                        RoomSocketManager.getInstance().videoNum = String.valueOf(roomInfo.getVideoNum());
                        // The room's video id becomes this fragment's roomId through
                        // startRoomPlayback.
                        startRoomPlayback(Integer.parseInt(String.valueOf(roomInfo.getVideoId())), roomInfo.getPlaySource(), roomInfo.getVideoNum(), Long.parseLong(String.valueOf(roomInfo.getVideoProgress())));
                        UserProto.UserVO creatorVo = UserProto.UserVO.newBuilder().setUserId(data.getCreatorId()).setUserHeadImg(data.getUserHeadImg()).build();
                        // Posted sticky, so subscribers that register later still receive the
                        // creator and the members.
                        EventBus.getDefault().postSticky(new UserEvent(creatorVo));
                        // Only the members of the first user list are posted.
                        if (!data.getUserListList().isEmpty()) {
                            UserProto.UserList userListVo = data.getUserListList().get(0);
                            for (UserProto.UserVO userVO2 : userListVo.getUserList()) {
                                EventBus.getDefault().postSticky(new UserEvent(userVO2));
                            }
                        }
                    }
                }
            });

        } else {
            requireActivity().finish();
            ToastUtils.getInstance().showError(event.reply.getMessage());
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(CancelEvent event) {
        // Opens the download picker for the current drama and episode; both must already be
        // loaded.
        PlaybackHelper.showDownloadEpisodeSelector(getContext(), dramaBean, currentVideo, currentVideo.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(StateEvent event) {
        // A true flag shows drawerLayout, binds the card to the drama and current episode and
        // opens the drawer; false closes it and hides drawerLayout once closed.
        if (event.flag) {
            views.drawerLayout.setVisibility(View.VISIBLE);
            views.moreEpisodeCard.bindData(new CardItem(dramaBean));
            views.moreEpisodeCard.setCurrentVideo(getCurrentVideo());
            views.moreEpisodeDrawer.open(null);
        } else {
            views.moreEpisodeDrawer.close(new DrawerCloseListener() {
                @Override
                public void onClosed(View v) {
                    views.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(SwitchEvent event) {
        // Same open and close pattern as the more-episode drawer, for the detail drawer.
        if (event.flag) {
            views.drawerLayout.setVisibility(View.VISIBLE);
            views.drawerView.open(null);
        } else {
            views.drawerView.close(new DrawerCloseListener() {
                @Override
                public void onClosed(View v) {
                    views.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(SelectEvent event) {
        // Position 3 lifts the free-time gate the way resumeAfterPreview does after a share, and
        // also resumes playback.
        if (event.position == 3) {
            // 恢复播放播放
            playerView.setFreeTime(-1);
            playerView.resume();
            PlayerExtraView.showFreeTip(extraView, 2, dramaBean);
            shouldResume = false;
            ShareRecordUtils.markShared(dramaBean);
            ToastUtils.showToast("您可以继续观看啦");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(PlaybackProgressEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEpisodeEvent(StringPairEvent event) {
        // Sends the pair with second before first: episode picks post (roomId, null) and source
        // picks post (roomId, position).
        RoomSocketManager.getInstance().sendPlaySourceBody(requireActivity(), event.second, event.first);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(VideoSelectEvent event) {
        DramaVideosBean videosBean = event.videos;
        if (videosBean == null) {
            return;
        }
        Log.d(TAG, "面板选集选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());

        // switchEpisode skips a pick whose path is already playing, but the room update below
        // still runs.
        switchEpisode(videosBean);
        if (!DramaCacheManager.getInstance().isGuest()) {
            // The creator's pick goes to the room; its members follow.
            RoomSocketManager.getInstance().videoNum = String.valueOf(videosBean.getEpisode());
            EventBus.getDefault().post(new StringPairEvent(String.valueOf(roomId), null));
        }
        int index = event.getIndex();
        // Indices 1 to 4 also select the episode in the list and scroll to it.
        if (index == 1 || index == 2 || index == 3 || index == 4) {
            views.episodeListLayout.setVideoItemSelect(videosBean);
            views.episodeListLayout.scrollToSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(IndexEvent event) {
        // event.position is resolved through the episode list's getVideoAt, not the source
        // adapter.
        DramaVideosBean videosBean = views.episodeListLayout.getVideoAt(event.position);
        if (videosBean == null) {
            return;
        }
        Log.d(TAG, "面板播放源选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());

        switchEpisode(videosBean);
        // Non-guests record the position as playSource and send it to the room through
        // onClickEpisodeEvent.
        if (!DramaCacheManager.getInstance().isGuest()) {
            DramaCacheManager.getInstance().playSource = String.valueOf(event.position);
            EventBus.getDefault().post(new StringPairEvent(String.valueOf(roomId), String.valueOf(event.position)));
        }
        int index = event.getIndex();
        // Index 1, 3 or 4 also marks the video in the source adapter and the more-episode card;
        // showSourceDialog posts 4.
        if (index == 1 || index == 3 || index == 4) {
            views.sourceAdapter.setSelectedVideo(videosBean);
            views.moreEpisodeCard.selectVideo(videosBean);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        // When the activity is finishing, the detail and parse subscriptions are cancelled and the
        // pending load task is removed from BackgroundExecutor.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (detailSubscription != null) {
                detailSubscription.cancel();
            }
            if (loadSubscription != null) {
                loadSubscription.cancel();
            }
            if (pendingTask != null) {
                Log.d(TAG, "loadMovie removeTask = ");
                BackgroundExecutor.getInstance().remove(pendingTask);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(ProgressEvent event) {
        // Applies the chosen speed to both the player and its adapter.
        getPlayerView().getPlayer().setPlaySpeed(event.value);
        getPlayerView().getPlayerAdapter().setSpeed(event.value);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the free-time layout is hidden; resumeAfterPreview may then pause
        // again if the gate still holds. setExtraView must have been called before this runs.
        if (extraView.holder.freeTimeLayout.getVisibility() == View.GONE) {
            if (playerView != null) {
                playerView.resume();
            }
            // 处理分享返回后恢复播放的逻辑
            ShareCastDialog.onActivityShared(getActivity());
            resumeAfterPreview();
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        if (null != playerView) {
            playerView.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(RefreshEvent event) {
        // Opens the type-1 input dialog for the current episode; skipped until both drama and
        // episode are loaded.
        if (dramaBean == null || currentVideo == null) {
            return;
        }
        CommentInputDialog.showVideoDialog(getContext(), 1, currentVideo, dramaBean.getName(), (key, bean) -> onDanmuSent(key, bean));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(StringEvent event) {
        // Shows the image preview over the content area; the fragment's context must be an
        // Activity.
        PreviewImageView.controller.show((Activity) getContext(), event.text, views.contentState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(IntEvent event) {
        // Codes: 0 episode list, 1 source list, 2 speed, 4 the extra menu, 5 next episode, 6 skip
        // head and tail, 7 danmaku settings; any other code changes nothing. Codes 0 and 1 read
        // currentVideo, so it must be set.
        int action = event.value;
        switch (action) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), dramaBean, currentVideo);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeSourceMenuListDialog.show(getFragmentManager(), dramaBean, currentVideo);
                break;
            case 2:
                PlaySpeedMenuDialog.show(getFragmentManager());
                break;
            case 4:
                onExtraMenuSelected();
                break;
            case 5:
                playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.show(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.show(getFragmentManager());
                break;
        }
    }

    private static void onDanmuSent(int success, Object data) {
    }

    /**
     * Handles room socket messages delivered as a sticky MessageEvent, removing the sticky copy
     * first so a later registration does not receive it again. The action picks the branch:
     * video_control syncs source, episode, progress and pause; newcomer records the user and
     * answers with the current progress; dissolve finishes the activity; user_exit posts the
     * leaving user's id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoInfoEvent(MessageEvent event) {
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        PlayerControllerImpl controller = playerView.getController();
        JSONObject jsonData = JsonUtils.parse(event.message.getExtra());
        boolean isViewer = DramaCacheManager.getInstance().isGuest();
        String uid = JsonUtils.getString(jsonData, "uid");
        String newTime = JsonUtils.getString(jsonData, "videoAdjustTime");
        String playSource = JsonUtils.getString(jsonData, "playSource");
        String videoId = JsonUtils.getString(jsonData, "videoId");
        String newIndex = JsonUtils.getString(jsonData, "videoNum");
        String roomId = JsonUtils.getString(jsonData, "roomId");
        String pause = JsonUtils.getString(jsonData, "pause");
        String headImg = JsonUtils.getString(jsonData, "userHeadImg");
        // Each control carries only some of these fields: each is read on its own, and one that the
        // control lacks (or that is not a number) reads as 0.
        int newSource = jsonData.optInt("playSource");
        int newVideoNum = jsonData.optInt("videoNum");
        long newTimeLong = (long) jsonData.optDouble("videoProgress", 0);
        int newPause = jsonData.optInt("pause");
        TraceLog.log(TAG, "isAudience: " + isViewer);

        if (event.message.getAction().equals("video_control")) {
            // While firstBind is false every video_control is dropped; a non-guest clears it on
            // the first one it handles.
            if (!firstBind) {
                TraceLog.log(TAG, "isFirstBind: " + firstBind);
                return;
            }
            if (!isViewer) {
                firstBind = false;
            }
            TraceLog.log(TAG, "isCommerFirstBind:" + commentFirstBind);
            if (!commentFirstBind) {
                if (DramaCacheManager.getInstance().isGuest()) {
                    return;
                }
            }
            // A control from anyone but the creator applies only when it names the room's current
            // episode number; with room episode 2, a member's videoNum "3" is dropped.
            if (!String.valueOf(DramaCacheManager.getInstance().currentRoom.getCreatorId()).equals(uid)) {
                if (!String.valueOf(DramaCacheManager.getInstance().currentRoom.getVideoNum()).equals(newIndex)) return;
            }
            // 未经初始化时收到的进度忽略掉
            if (controller.totalDuration > 0) {
                // A non-empty playSource other than "0" switches source through
                // onPlayerSourceSelectedEvent, as a local pick would.
                if (!TextUtils.isEmpty(playSource)) {
                    if (!playSource.equals("0")) {
                        onPlayerSourceSelectedEvent(new IndexEvent(newSource));
                    }
                }
                //选集
                if (newIndex != null && views.episodeListLayout.getVideoList() != null
                        && newVideoNum >= 1 && newVideoNum <= views.episodeListLayout.getVideoList().size()) {
                    // videoNum is 1-based: 3 selects list index 2, and values outside 1 to the
                    // list size are skipped.
                    onPlayerEpisodeSelectedEvent(new VideoSelectEvent(views.episodeListLayout.getVideoList().get(newVideoNum - 1)));
                }
                // Progress is set as a fraction of totalDuration: videoProgress 30000 with
                // totalDuration 120000 gives 0.25.
                controller.setProgress(1, (float) newTimeLong / controller.totalDuration);
            }
            // Before the duration is known the target is only stored in seekPosition, where the
            // seek poll can pick it up.
            if (controller.totalDuration <= 0) {
                seekPosition = (int) newTimeLong;
            }
            // Applied whenever the message has a pause field, whether or not its progress was
            // applied.
            if (pause != null) {
                controller.applyPauseState(null, newPause);
            }
        } else if (event.message.getAction().equals("newcomer")) {
            if (uid != null) {
                UserProto.UserVO userVo = UserProto.UserVO.newBuilder().setUserId(Long.parseLong(uid)).setUserHeadImg(headImg).build();
                EventBus.getDefault().postSticky(new UserEvent(userVo));
            }
            // The reply carries the controller's totalDuration times playbackRate and
            // totalDuration itself, both as strings.
            RoomSocketManager.getInstance().sendVideoBody(requireActivity(), String.valueOf((long) (playerView.getController().totalDuration * playerView.getController().playbackRate)), null, String.valueOf(controller.totalDuration));
        } else if (event.message.getAction().equals("dissolve")) {
            TraceLog.log(TAG, "result--dissolve-");
            requireActivity().finish();
        } else if (event.message.getAction().equals("user_exit")) {
            TraceLog.log(TAG, "result--user_exit-");
            if (uid != null) EventBus.getDefault().postSticky(new TimeEvent(Long.parseLong(uid)));
        }


    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists; onDestroy and onDetach unregister.
        EventBus.getDefault().register(this);
    }

}
