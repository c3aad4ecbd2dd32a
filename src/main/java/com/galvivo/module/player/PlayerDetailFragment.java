/*
 * Runs the drama detail page and the video player embedded in it. loadDrama fetches the drama on a
 * new thread, first through DramaProtoMapper.processVideoData and then through a network detail
 * request. prepareDrama marks downloaded episodes and fills empty paths, and the result is bound
 * to the cards, episode list, source list and comments. Playback goes from playMovie to
 * playWithDelay, which resolves the address with VideoParser, then to playResolvedVideo;
 * onPlayerReady seeks to the saved position or the skipped head. Menus, dialogs and drawers talk
 * back through EventBus events handled on the main thread. dramaBean, currentVideo, pendingVideo,
 * recordedTime and freeTimeShown are shared by these paths.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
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
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DramaNameFormatter;
import com.galvivo.utils.DramaProtoMapper;
import com.galvivo.utils.EventReporter;
import com.galvivo.utils.PlaybackHelper;
import com.galvivo.utils.ShareRecordUtils;
import com.galvivo.utils.VideoParseCallback;
import com.galvivo.utils.VideoParser;
import com.galvivo.views.ChangeCoreDialog;
import com.galvivo.views.ChangeSourceDialog;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.ShareCastDialog;
import com.galvivo.views.SourceSelection;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.videoapp.android.R;

import ads2.MaxAdsManager;

import app.security.NetSecurityRequestManager;

import a5.DramaCacheManager;

import cleanup.CacheCleaner;

import l7.JsonUtils;
import common.ListUtils;
import l7.NumberFormatter;

import config.ConfigManager;

import danmu.DanmuPlayConfig;

import dlna.DlnaEvent;

import drawer.DrawerCloseListener;

import app.event.CancelEvent;
import app.event.CommentEvent;
import app.event.IndexEvent;
import app.event.IntEvent;
import app.event.ProgressEvent;
import app.event.RefreshEvent;
import app.event.SelectEvent;
import app.event.StateEvent;
import app.event.StringEvent;
import app.event.SwitchEvent;
import app.event.ToggleEvent;
import app.event.VideoSelectEvent;

import k7.AppExecutors;
import executor.BackgroundExecutor;

import app.history.CollectManager;
import app.history.VideoRecordHelper;

import c6.ServiceLocator;

import network.ApiObserver;
import network.ApiResultCodes;
import network.RxSchedulers;

import download.DownloadTaskInfo;

import playlog.PlayLog;

import preference.PreferenceHelper;

import refresh.DanmuRefreshEvent;

import playback.PlayerSettings;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class PlayerDetailFragment extends BasePlayerFragment
{
    public static String TAG = "PlayerDetailFragment";

    /**
     * Stays -1 until loadDrama stores the requested id. Play-record lookups, the retry button and
     * PreferenceHelper use this field rather than the id inside dramaBean.
     */
    private int dramaId = -1;
    /**
     * Drama now bound to the page. updateMovieInfo replaces it only after binding succeeds, and
     * isDramaChanged compares incoming data against it.
     */
    private DramaBean dramaBean;
    /**
     * Episode being played or about to play. prepareDrama sets it from the play record,
     * loadMovieDetail picks one, and switchEpisode, playWithDelay and setCurrentVideo replace it.
     */
    private DramaVideosBean currentVideo;
    /**
     * Set through setAutoPlay and passed on by loadMovie. A downloaded episode plays even when it
     * is false.
     */
    private boolean autoPlay = true;
    /**
     * Loader started by loadDrama. When the activity is finishing, onPause removes it from
     * BackgroundExecutor.
     */
    private Runnable loadRunnable;
    /**
     * Subscription of the address parse now running. playWithDelay cancels it before starting a
     * new parse, and onPause cancels it when the activity is finishing.
     */
    private Subscription playUrlSubscription;
    /**
     * Subscription of the detail request in flight. requestDetail cancels it before sending
     * another request, and onPause cancels it when finishing.
     */
    private Subscription detailSubscription;
    /**
     * Saved seek point for the current path, or -1 when none has been read. While pendingVideo is
     * set and this is negative, saveRecord writes nothing.
     */
    private int recordedTime = -1;
    /**
     * Whether the latest data came from the cache path of processVideoData. isDramaChanged can
     * only report "unchanged" when this is true.
     */
    private boolean fromCache;
    /**
     * True once the free-time limit has paused the player with its tip (a drama not shared
     * today). onFreeTimeReached checks it so the player is paused only once, and
     * resumeFromFreeTime checks it to decide whether to lift the limit.
     */
    private boolean freeTimeShown = false;
    /**
     * Cover passed to loadDrama. refreshCoverBackground prefers it over the drama's own thumbnail
     * and reuses it for the retry button.
     */
    private String coverUrl;

    /**
     * View holder built in initViews. loadDrama, loadDramaContent and every drawer handler
     * dereference it.
     */
    private DetailViews views;

    /**
     * Created on first use by setupController for the landscape full-screen state and kept for
     * reuse. It is null until then, which is why each caller checks for null.
     */
    private PlayerControllerLayoutForLandscape landscapeController;
    private PlayerControllerLayoutForPortrait portraitController;



    /**
     * Player controller callbacks, installed on the player by setPlayerView. They handle free
     * time, the pause ad, auto-advance, and the progress mirrored into currentVideo.
     */
    public DefaultPlayerListener controlListener = new DefaultPlayerListener()
    {

        // Triggered by the player when the free viewing time runs out.
        @Override
        public void onFreeTimeReached(int duration)
        {
            if (playerView == null) {
                return;
            }

            // The pause and tip happen only on the first hit, and only if this drama has not been
            // shared today. The flag is set only with the tip, so a resume pauses only then.
            if (!freeTimeShown && !ShareRecordUtils.isSharedToday(dramaBean))
            {
                playerView.pause();
                PlayerExtraView.showFreeTip(extraView, 1, dramaBean);
                freeTimeShown = true;
            }
        }


        @Override
        public boolean onPauseClicked(View v) {

            // getActivity and getResources need an attached fragment. The flag tells the ad
            // manager whether the screen is in landscape.
            if (isAdded())
                MaxAdsManager.getInstance().loadOrShowPlayPauseAd(getActivity(), getResources().getConfiguration()
                        .orientation == Configuration.ORIENTATION_LANDSCAPE);

            return false;
        }


        @Override
        public void onProgressChanged(float progress)
        {
            // Returns early when the player is gone, so nothing below runs after onDestroy has
            // cleared it.
            super.onProgressChanged(progress);
            if (playerView == null) {
                return;
            }

            try
            {
                // Mirrors the playback position into the episode bean, so the episode carries its
                // current time.
                if (currentVideo != null && playerView.getPlayerAdapter() != null)
                {
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                }

                // With a skip-tail value set, the episode ends early once the time left is no more
                // than that value, in the units the adapter reports. For example, with a duration
                // of 2400 and a tail of 90, the switch happens once the position reaches 2310,
                // because 2310 + 90 >= 2400.
                boolean isPlayNextLong = PlayerSettings.getInstance().getSkipTail() > 0;
                if (isPlayNextLong)
                {
                    if (playerView.getPlayerAdapter().getCurrentPlayPosition() +  PlayerSettings.getInstance().getSkipTail()  >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                        // The next episode is picked by startNextEpisode, through
                        // episodeListLayout.selectNextEpisode, not by stop().
                        playerView.stop();
                        startNextEpisode("正在为您跳过片尾，开始下一集");
                    }
                } else
                {
                    // With no skip-tail value, the switch waits until progress reaches 0.9995 of
                    // the episode. For a 2400-long episode that is 2398.8.
                    if (progress >= 0.9995f)
                    {
                        playerView.stop();
                        startNextEpisode("开始播放下一集");
                    }
                }

            } catch (Exception ignored) {
            }
        }


        @Override
        public boolean onMenuClicked(View v)
        {

            return false;
        }

        @Override
        public void onSwitchChanged(View v, boolean isChecked)
        {

        }

        // Triggered before the play or pause toggle takes effect, so a status of playing means the
        // user is pausing.
        @Override
        public boolean onPlayPauseClicked(View view)
        {
            if (isAdded()) {
                int status = PlayerDetailFragment.this.getPlayerView().getCorePlayer().getCurrentStatus();
                // The pause ad is offered only when the status before the toggle is 4 (playing).
                if (status == CoreVideoPlayer.STATUS_PLAYING) {
                    MaxAdsManager.getInstance().loadOrShowPlayPauseAd(getActivity(), getResources().getConfiguration()
                            .orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
            return false;
        }
    };

    private boolean lastPlayingState = false;
    private DramaVideosBean pendingVideo;
    private boolean hasStartedPlaying;
    private MaxVideoPlayerView playerView;
    private PlayerExtraView extraView;
    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton;
    private TextView retryButton;
    private int seekPosition;
    private VideoParseCallback playUrlCallback;
    private DanmuNetConfig danmuConfig;

    /**
     * Pushes the drama and episode into whichever full-screen controllers exist and zeroes their
     * progress display. It runs on each switch to a full-screen mode and from refreshPlayerInfo.
     */
    private void refreshControllers()
    {
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        if (landscapeController != null)
        {
            landscapeController.setMovieInfo(dramaBean, currentVideo);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null)
        {
            portraitController.setMovieInfo(dramaBean, currentVideo);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * Chooses the cover shown while loading: the URL given to loadDrama, or else the drama's
     * thumbnail. When both are empty the cover is left as it was.
     */
    private void refreshCoverBackground()
    {
        String moviePageCoverImg = coverUrl;
        if (TextUtils.isEmpty(moviePageCoverImg) && dramaBean != null && dramaBean.getCoverImage() != null)
        {
            moviePageCoverImg = dramaBean.getCoverImage().getThumbnailPath();
        }

        Log.d(TAG, "updateCoverBackground:  coverUrl=" + moviePageCoverImg);

        if (playerView != null && !TextUtils.isEmpty(moviePageCoverImg))
        {
            playerView.getNormalController().setCoverImage(moviePageCoverImg);
        }
    }

    /**
     * Binds every detail widget for a newly arrived or changed drama. The cards are bound before
     * the video check, so a drama with no videos still shows its details. The BaseException then
     * stops updateMovieInfo before it stores the drama or starts playback.
     */
    private void loadDramaContent(DramaBean bean, DramaVideosBean video) throws BaseException
    {
        views.sourceAdapter.setDrama(bean);
        views.sourceAdapter.setSelectedVideo(video);
        int initSel = views.sourceAdapter.getSelectedPosition();
        try
        {
            // Scrolls to two items before the selected source so the selection is not pinned to
            // the left edge; for example, selection 5 scrolls to 3. For selections 0 or 1 the
            // target is negative; any exception here is printed and binding continues.
            views.sourceRecyclerView.scrollToPosition(initSel - 2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        views.detailCard.bindData(new CardItem(bean));
        views.infoCard.bindData(new CardItem(bean));
        views.infoCard.setVideoPath(video);
        VideoSourceData sourceData = views.sourceAdapter.getSelectedSource();
        views.episodeListLayout.setDrama(bean, initSel);
        views.episodeListLayout.setVideoItemSelect(video);
        // The episode count comes from the selected source, so it is only set when the adapter
        // reports one.
        if (sourceData != null)
        {
            views.episodeListLayout.setEpisodeCount(sourceData.getEpisodeCount(), bean);
        }
        views.tagsCard.bindData(new CardItem(bean));
        views.commentPager.setDrama(bean, video);

        if (bean.getVideos() == null || bean.getVideos().isEmpty())
        {
            throw new BaseException("该影片暂无播放地址!");
        }

        feedbackButton.setDramaInfo(bean.getId(), bean.getName());
        views.episodeListLayout.scrollToSelected();
    }

    /**
     * Shared entry point for cache and network data. A null drama or episode returns without
     * touching any state. A changed drama gets a full rebind, while an unchanged one only
     * refreshes the info card's extras. Any exception, including the no-video BaseException, is
     * logged, which leaves dramaBean and currentVideo as they were.
     */
    private void updateMovieInfo(DramaBean bean, DramaVideosBean videosBean, boolean autoPlay) {
        try
        {
            if (bean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }

            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }

            if (isDramaChanged(dramaBean, bean))
            {
                loadDramaContent(bean, videosBean);
            } else {
                views.infoCard.bindExtra(bean);
            }

            // Assigned only after binding succeeds, so a failed bind leaves the previous drama in
            // place for later comparisons.
            dramaBean = bean;
            currentVideo = videosBean;

            // A downloaded episode plays at once whatever the autoPlay flag says. A streamed one
            // needs autoPlay.
            if (videosBean.isHasDownload()) {
                playDownloadedVideo(videosBean);
            } else {
                if (autoPlay) {
                    playMovie(videosBean);
                }
            }

        }  catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * State 4 is used for both full-screen modes: the matching controller is created on first use
     * and installed on the player. Any other state, or state 4 with another screen type, leaves
     * the custom controller unchanged and only passes the state to the player.
     */
    private void setupController(int state, ScreenType screenType)
    {
        if (playerView == null) {
            return;
        }

        if (state == 4)
        {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE)
            {
                if (landscapeController == null)
                {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                }
                playerView.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT)
            {
                if (portraitController == null)
                {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                playerView.setCustomController(portraitController);
            }
        }

        playerView.setupController(state);
    }




    /**
     * Fills empty paths in both the streaming and the download lists, so later
     * getPath().equals(...) comparisons do not meet empty paths.
     */
    private void normalizeVideoPaths(DramaBean bean)
    {
        ListUtils.forEach(bean.getVideos(), video -> fixEmptyPath(video));
        ListUtils.forEach(bean.getDownloads(), video -> fixEmptyDownloadPath(video));
    }

    /**
     * Runs on each resume. It acts only while the free-time tip is active. If the share check now
     * succeeds, the limit is removed with -1, the second tip is shown and the drama is marked
     * shared for today. Otherwise the player is paused again.
     */
    private void resumeFromFreeTime()
    {
        if (playerView == null) {
            return;
        }

        if (freeTimeShown)
        {
            if (ActivityShare.isShareSuccess())
            {
                playerView.setFreeTime(-1L);
                PlayerExtraView.showFreeTip(extraView, 2, dramaBean);
                ToastUtils.show("您可以继续观看啦");
                ShareRecordUtils.markShared(dramaBean);
                freeTimeShown = false;
            } else
            {
                playerView.pause();
            }
        }
    }


    /**
     * Reads the danmu config on first use and caches it. If the config is missing, every call
     * answers false and the lookup is tried again on the next call, because the field stays null.
     * A source counts only if its name is in the play group.
     */
    private boolean isDanmuEnabledSource(String sourceName)
    {
        if (danmuConfig == null)
        {
            danmuConfig = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }

        if (danmuConfig != null)
        {
            ArrayList<String> allowedSources = danmuConfig.getPlayGroup();
            if (allowedSources != null)
            {
                return allowedSources.contains(sourceName);
            }
        }

        return false;
    }

    /**
     * Returns "" when no episode is selected. saveRecord treats an empty path as nothing to save.
     */
    private String currentPath() {
        return currentVideo != null ? currentVideo.getPath() : "";
    }

    /**
     * Entry point for episode and source picks from events. If the chosen path equals the current
     * one it returns, so an event for the episode already playing does not restart it. Otherwise
     * it stops and resets the player, updates the info card and the comments, then plays the local
     * file or resolves the stream. The chosen bean must have a non-null path.
     */
    private void switchEpisode(DramaVideosBean videosBean)
    {
        if (playerView == null)
        {
            return;
        }

        if (currentVideo != null && videosBean.getPath().equals(currentVideo.getPath()))
        {
            return;
        }

        playerView.stop();
        playerView.resetPlayer();
        views.infoCard.setVideoPath(videosBean);
        currentVideo = videosBean;
        views.commentPager.setVideo(videosBean);

        if (videosBean.isHasDownload())
        {
            playDownloadedVideo(videosBean);
        }
        else
        {
            playMovie(videosBean);
        }
    }

    /**
     * When the drama has more than one video, the content stays visible so other episodes can
     * still be picked. Otherwise the error state is shown, and its retry button reruns loadDrama
     * with the stored id and cover.
     */
    private void showLoadError()
    {
        if (dramaBean != null && dramaBean.getVideos() != null && dramaBean.getVideos().size() > 1)
        {
            views.contentState.showContent();
        } else {
            AppExecutors.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    views.contentState.showError(null);
                    views.contentState.findViewById(R.id.btn_retry).
                            setOnClickListener(v -> loadDrama(dramaId, coverUrl));
                }
            });
        }
    }

    /**
     * Builds the list of paths danmu should load for an episode, using only sources that
     * isDanmuEnabledSource accepts. Each source adds at most one path. Its scan stops at the first
     * entry that either has the same path, which goes to the front, or has the same episode
     * number, which is appended. Example: source A holds episode 3 under another path and source B
     * holds the exact path, giving [exact, A's path].
     */
    private ArrayList<String> collectSourcePaths(DramaVideosBean videosBean)
    {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<VideoSourceData> sources = dramaBean.getVideoSourceData();

        if (sources != null && !sources.isEmpty()) {
            for (VideoSourceData item : sources)
            {
                if (item == null)
                {
                    continue;
                }

                if (!isDanmuEnabledSource(item.getSourceName())) {
                    continue;
                }

                ArrayList<DramaVideosBean> itemVideoList = item.getVideoList();
                if (itemVideoList != null) {
                    for (DramaVideosBean temp : itemVideoList) {
                        if (videosBean.getPath().equals(temp.getPath())) {
                            paths.add(0, temp.getPath());
                            break;
                        }
                        if (videosBean.getEpisode() == temp.getEpisode()) {
                            paths.add(temp.getPath());
                            break;
                        }
                    }
                }
            }
        }
        return paths;
    }

    private static void fixEmptyPath(DramaVideosBean video)
    {
        if (TextUtils.isEmpty(video.getPath()))
        {
            video.setPath("http://");
        }
    }

    private static void fixEmptyDownloadPath(DramaVideosBean video)
    {
        if (TextUtils.isEmpty(video.getPath()))
        {
            video.setPath("http://");
        }
    }


    /**
     * Network success path. The drama is put into DramaCacheManager before the UI work is posted,
     * so a later processVideoData can take the cache branch.
     */
    private void onDetailLoaded(DramaBean bean, boolean autoPlay)
    {
        if (bean == null)
        {
            return;
        }
        DramaCacheManager.getInstance().put(bean.getId(), bean, true);
        AppExecutors.getInstance().post(()-> {
            loadMovieDetail(bean, autoPlay);
        });
    }

    /**
     * Picks a playable episode only when none is chosen yet, so a choice made from the play record
     * or the cache survives. Any failure, including a null list, switches to showLoadError.
     */
    private void loadMovieDetail(DramaBean bean, boolean autoPlay)
    {
        try
        {
            if (currentVideo == null) {
                currentVideo = CommonVideoParser.pickPlayableVideo(bean.getVideos());
            }

            updateMovieInfo(bean, currentVideo, autoPlay);
            views.contentState.showContent();
        } catch (Throwable e) {
            showLoadError();
        }
    }

    /**
     * A cached drama with a usable video starts playing at once (unless setAutoPlay(false)), and
     * the detail is then refreshed without autoplay. A missing or empty path, or the placeholder
     * source value, makes the network result start playback instead.
     */
    private void loadMovie(DramaVideosBean videosBean, DramaBean dramaBean, int id) {
        // Stored so saveRecord can tell whether the player still holds the episode that was first
        // requested.
        pendingVideo = videosBean;
        Log.d(TAG, "loadMovie mDramaBean = " + dramaBean);

        if (dramaBean != null)
        {
            // Without a usable episode, the network result decides what plays and whether playback
            // starts.
            if (videosBean == null || TextUtils.isEmpty(videosBean.getPath()) || "未知源".equals(videosBean.getSource()))
            {
                requestDetail(id, autoPlay);
            } else {
                updateMovieInfo(dramaBean, videosBean, autoPlay);
                // Cached data is already playing, so the refreshed detail is requested without
                // autoplay to avoid restarting it.
                requestDetail(id, false);
            }
        } else
        {
            requestDetail(id, autoPlay);
        }
    }

    /**
     * Callback from processVideoData, run off the main thread. The saved seek point is read before
     * the drama is prepared. Preparation here skips parseVideoSource, which is only forced for
     * network data. loadMovie is then posted.
     */
    private Unit prepareDramaAndLoad(int movieId, DramaBean bean, DramaVideosBean video, Boolean fromCache) {

        if (video != null) {
            recordedTime = VideoRecordHelper.getRecordSeekTo(dramaId, video.getPath());
        }

        this.fromCache = fromCache;

        DramaBean preparedDrama = bean != null ? prepareDrama(bean, false) : null;

        AppExecutors.getInstance().post(() -> {
            loadMovie(video, preparedDrama, movieId);
        });

        return null;
    }

    /**
     * Runs on the thread started by loadDrama. The third callback value tells whether the data
     * came from the cache.
     */
    private void fetchDrama(int movieId) {
        DramaProtoMapper.processVideoData(movieId, (bean, video, cached) -> {
            return prepareDramaAndLoad(movieId, bean, video, cached);
        });
    }


    /**
     * Callback of the comment input dialog. It refreshes the comments pager at the given page.
     */
    private void setCommentPage(int page, Object data) {
        if (views.commentPager != null) {
            views.commentPager.refreshComments(page);
        }
    }

    private void showChangeCoreDialog(View ignoredView) {
        ChangeCoreDialog changeCoreDialog = new ChangeCoreDialog(requireContext());
        changeCoreDialog.setPlayerView(playerView);
        changeCoreDialog.show();
    }

    /**
     * A downloaded episode is reloaded from its file. A streamed one goes through onPlayRetry,
     * which parses the address again with a two-second delay on failure. Either way the retry is
     * reported with the drama name.
     */
    private void onRetryClicked(View ignoredView) {
        // The episode and source now chosen, not the player's last address (a failed parse left it).
        if (currentVideo.isHasDownload()) {
            playerView.reload();
        } else {
            onPlayRetry();
        }
        EventReporter.instance.reportPlayEvent("播放重试", dramaBean.getName());
    }

    /**
     * The dialog's choice is posted as an IndexEvent with source 4. onPlayerSourceSelectedEvent
     * then switches the episode and syncs the source list and the more-episodes card.
     */
    private void showSourceDialog(View ignoredView)
    {
        ChangeSourceDialog changeSourceDialog = new ChangeSourceDialog(getContext());
        changeSourceDialog.setData(dramaBean, currentVideo);
        changeSourceDialog.setOnSourceSelectedListener(choice -> {
            postSourcePick(choice);
        });
        changeSourceDialog.show();
        EventReporter.instance.reportPlayEvent("换播放源", dramaBean.getName());
    }

    private static void postSourcePick(SourceSelection.Choice sourceChoice)
    {
        EventBus.getDefault().post(new IndexEvent(sourceChoice.position, 4));
    }

    /**
     * Called after a failed parse, once the delay given to playWithDelay has passed.
     */
    private void retryPlay() {
        playerView.showParseError();
    }

    /**
     * Returns without doing anything while isPlaybackLocked() is true. The toast only appears when
     * the episode list reports that it moved to a next episode.
     */
    private void startNextEpisode(String label)
    {
        if (isPlaybackLocked())
        {
            return;
        }

        if (views.episodeListLayout.selectNextEpisode())
        {
            ToastUtils.show(label);
        }
    }

    /**
     * Counts the drama as unchanged only when the data came from the cache, both source lists have
     * the same non-zero size, and both first sources hold the same number of episodes. For
     * example, old 3/24 against new 3/24 from cache gives false and only extras are rebound, while
     * a new 3/25 gives true. A null list throws, which is swallowed and counts as changed.
     */
    private boolean isDramaChanged(DramaBean oldBean, DramaBean newBean)
    {
        if (oldBean == null) {
            return true;
        }

        if (newBean == null) {
            return false;
        }

        try
        {
            int newSize = newBean.getVideoSourceData().size();
            int oldSize = oldBean.getVideoSourceData().size();
            if (fromCache && newSize > 0 && oldSize == newSize) {
                if (newBean.getVideoSourceData().get(0).getVideoList().size() == oldBean.getVideoSourceData().get(0).getVideoList().size()) {
                    return false;
                }
            }
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Plays a completed download from its local path. The saved speed is applied first, and a
     * failure there is ignored. setCurrentVideo resets the episode's time and the danmu setup. The
     * player is paused before loading, and onPlayerReady runs from the onReady callback.
     */
    private void playDownloadedVideo(DramaVideosBean videosBean)
    {
        if (playerView == null || videosBean == null)
        {
            return;
        }

        try
        {
            float speed = PlayerSettings.getInstance().getSpeed();
            getPlayerView().getPlayerAdapter().setSpeed(speed);

        } catch (Exception ignored)
        {

        }

        setCurrentVideo(videosBean);
        PlayerExtraView.setPlayingState(extraView, false);
        playerView.pause();
        playerView.setPlayerListener(new PlayerStateListener()
        {
            @Override
            public void onReady(String path) {
                onPlayerReady();
            }
        });

        Log.d(TAG, "Video player setVideo videoId = " + dramaBean.getId());
        playerView.loadUrl(currentVideo.getPath());

    }

    /**
     * Plays a stream after a successful parse. It uses the same setup as playDownloadedVideo and
     * also passes the request headers the parse returned. The parsed URL is played when it is
     * non-empty; otherwise the episode's own path is used.
     */
    private void playResolvedVideo(DownloadTaskInfo resolvedInfo)
    {
        if (playerView == null || currentVideo == null)
        {
            return;
        }

        try
        {
            float speed = PlayerSettings.getInstance().getSpeed();
            getPlayerView().getPlayerAdapter().setSpeed(speed);
        } catch (Exception ignored)
        {

        }

        setCurrentVideo(currentVideo);
        PlayerExtraView.setPlayingState(extraView, false);
        playerView.pause();
        playerView.setPlayerHeaders(resolvedInfo.headers);
        playerView.setPlayerListener(new PlayerStateListener()
        {
            @Override
            public void onReady(String path) {
                onPlayerReady();
            }
        });

        Log.d(TAG, "Video player setVideo videoId = " + dramaBean.getId());
        Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + resolvedInfo.getParseUrl());
        playerView.play(resolvedInfo, !TextUtils.isEmpty(resolvedInfo.getParseUrl())? resolvedInfo.getParseUrl() : currentVideo.getPath());
    }

    /**
     * Finds the current episode in the drama's video list using equals. It posts the next one, or
     * the first one after the last, as a VideoSelectEvent with source 5. For example, with 10
     * videos and the current one at index 9, index 10 equals the size, so index 0 is posted. If
     * the current episode is not in the list, nothing is posted.
     */
    private void playNextEpisode()
    {
        if (dramaBean == null || currentVideo == null)
        {
            return;
        }

        List<DramaVideosBean> videos = dramaBean.getVideos();
        if (videos == null) {
            return;
        }

        for (int i = 0; i < videos.size(); i++) {
            if (!currentVideo.equals(videos.get(i))) {
                continue;
            }
            int nextIndex = i + 1;
            // wrap around to the first episode after the last one
            DramaVideosBean nextVideo = nextIndex < videos.size() ? videos.get(nextIndex) : videos.get(0);
            EventBus.getDefault().post(new VideoSelectEvent(nextVideo, 5));
            break;
        }
    }

    /**
     * Starts resolving an episode's address. Any earlier parse is cancelled first, so a stale
     * result cannot play over the new choice. The player shows loading right away. Success is
     * posted to the app executor and plays. The delay applies only to failure, after which the
     * parse error is shown.
     */
    protected void playWithDelay(DramaVideosBean videoProvider, long delayed)
    {
        if (videoProvider == null)
        {
            return;
        }

        if (playUrlSubscription != null)
        {
            playUrlSubscription.cancel();
        }

        currentVideo = videoProvider;
        // Cleared before the new callback is assigned inline in the parse call below.
        playUrlCallback = null;

        refreshPlayerInfo();
        VideoParser.parseVideoUrl(videoProvider.getSource(), videoProvider.getPath(), playUrlCallback = new VideoParseCallback() {
            @Override
            public void onParsed(DownloadTaskInfo info) {
                AppExecutors.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        playResolvedVideo(info);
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
                        retryPlay();
                    }
                }, delayed);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                playUrlSubscription = subscription;
            }
        });
    }

    /**
     * Prepares a drama in place and returns the same object. force runs parseVideoSource, which is
     * done for network data only. Each completed Aria download stores a DramaBean as JSON whose
     * first video is the downloaded one. The first episode with the same path is marked
     * downloaded, and its path is switched to the local file. An exception ends the download pass
     * early, but the tree parse and path filling still run.
     */
    private DramaBean prepareDrama(DramaBean bean, boolean force)
    {
        try
        {
            if (force)
            {
                bean.parseVideoSource();
            }

            if (currentVideo == null)
            {
                currentVideo = DramaProtoMapper.findVideo(bean, VideoRecordHelper.getRecord(bean.getId()));
            }

            List<DownloadEntity> downloadEntities = AriaDownloadHandler.getInstance().getCompletedList();
            if (downloadEntities != null && !downloadEntities.isEmpty())
            {
                for (DownloadEntity downloadEntity: downloadEntities)
                {
                    String json = downloadEntity.getStr();
                    DramaBean downloadDrama = JsonUtils.getInstance().fromJson(json, DramaBean.class);
                    DramaVideosBean downloadVideo = downloadDrama.getVideos().get(0);
                    for (DramaVideosBean video : bean.getVideos())
                    {
                        if (downloadVideo.getPath().equals(video.getPath()))
                        {
                            video.setHasDownload(true);
                            video.setPath(downloadEntity.getFilePath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        bean.parseVideoTree();
        normalizeVideoPaths(bean);
        return bean;
    }

    /**
     * Each request cancels the previous one, so only the latest response can update the page. On
     * success, the parsed drama is force-prepared and handed to onDetailLoaded, and the drama is
     * marked as loaded. A non-success code shows the load error, and code 500 also shows a toast.
     */
    private void requestDetail(int id, boolean autoPlay) {

        if (detailSubscription != null)
        {
            detailSubscription.cancel();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));

        NetSecurityRequestManager.getInstance().requestDramaDetail(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onFailure(Throwable t)
                    {
                        t.printStackTrace();
                        showLoadError();
                        return super.onFailure(t);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult response) throws Throwable
                    {
                        if (response == null)
                        {
                            throw new BaseException("获取影片详情出错！");
                        }

                        if (ApiResultCodes.isSuccessCode((int) response.getCode()))
                        {
                            DramaBean parsedDrama = DramaProtoMapper.parseDramaDetail(response.getData());
                            DramaBean dramaBean = prepareDrama(parsedDrama, true);
                            onDetailLoaded(dramaBean, autoPlay);
                            PreferenceHelper.setDramaLoaded(dramaId, true);
                        } else
                        {
                            showLoadError();
                            if (response.getCode() == 500L)
                            {
                                AppExecutors.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(R.string.error_get_detail);
                                    }
                                });
                            }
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
     * Runs from onStop. It needs a player, a drama and a non-empty path. A collected drama has its
     * entry updated before anything else. When pendingVideo is set and no seek point was read, it
     * returns without saving. If the player still holds that episode and playback never started
     * since the last stop, the larger of the saved and current positions is kept: saved 600 with
     * position 0 stores 600.
     */
    private void saveRecord() {
        DebugLog.log(TAG, "saveRecord ...1 ");
        String path = currentPath();
        CoreVideoPlayer mediaPlayer =  playerView.getPlayer();
        if (mediaPlayer == null || dramaBean == null || TextUtils.isEmpty(path))
        {
            return;
        }

        DebugLog.log(TAG, "saveRecord ...2 ");

        if (CollectManager.get(dramaBean.getId()) != null) {
            CollectManager.update(dramaBean, path, 0.0F, 0.0F);
        }

        long position = mediaPlayer.getCurrentPosition();

        if (pendingVideo != null) {

            DebugLog.log(TAG, "saveRecord ...3 ");

            DebugLog.log(TAG, "path1=" + pendingVideo.getPath());
            DebugLog.log(TAG, "path2=" + path);
            DebugLog.log(TAG, "time1=" + recordedTime);
            DebugLog.log(TAG, "time2=" + position);

            if (recordedTime < 0) {
                DebugLog.log(TAG, "saveRecord error return ...");
                return;
            }

            DebugLog.log(TAG, "saveRecord ...4 ");

            if (pendingVideo.getPath().equals(path) && !hasStartedPlaying) {
                position = Math.max(recordedTime, position);
            }
        }

        DebugLog.log(TAG, "saveRecord ...5 ");

        VideoRecordHelper.saveRecordLocalAndRemote(dramaBean, path, position, mediaPlayer.getDuration());
    }

    /**
     * Resets the episode's time to 0 and rebuilds the danmu play config for it, including the
     * paths from collectSourcePaths. It then posts DanmuRefreshEvent so danmu reloads. dramaBean
     * must already be set, because its name is read here.
     */
    private void setCurrentVideo(DramaVideosBean bean)
    {
        currentVideo = bean;
        bean.setCurTime(0);

        // 设置danmu参数
        IDanmuManagerProvider danmuManagerProvider = ServiceLocator.getInstance().getService(IDanmuManagerProvider.class);
        if (danmuManagerProvider != null)
        {
            DanmuPlayConfig config = danmuManagerProvider.getConfig();
            config.dramaId = bean.getDramaId();
            config.title = bean.getTitle();
            config.dramaName = dramaBean.getName();
            config.episode = bean.getEpisode();
            config.sourcePaths = collectSourcePaths(bean);
            config.apply();

            EventBus.getDefault().post(new DanmuRefreshEvent());
        }
    }

    /**
     * Looks the buttons up inside the player view and attaches their listeners.
     * onScreenTypeChanged runs this again after each controller change, so the listeners land on
     * the buttons of the controller now shown.
     */
    private void bindControllerButtons()
    {
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);

        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(
                v -> showChangeCoreDialog(v));
        retryButton.setOnClickListener(
                v -> onRetryClicked(v));
        changeSourceButton.setOnClickListener(
                v -> showSourceDialog(v));
    }

    @Override

    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_player;
    }

    @Override
    protected void initViews()
    {
        // Builds the view holder that all later view access goes through.
        views = new DetailViews(this, getContentView());
        views.contentState.setProgressFadeOutEnable(true);
    }

    /**
     * Uses the episode chosen now, with a two-second delay before the parse error is shown if
     * resolving fails again.
     */
    @Override
    public void onPlayRetry() {
        DramaVideosBean video = currentVideo;
        if (video != null)
        {
            playWithDelay(video, 2000L);
        }
    }

    @Override
    public void closeDrawers() {
        views.detailDrawer.collapse();
        views.commentDrawer.collapse();
        views.moreEpisodeDrawer.collapse();
    }

    /**
     * Sets the player into its loading look for the current episode: name, controllers, settings,
     * cover and spinner. dramaBean and currentVideo must both be non-null. The drama id and source
     * are stored in PlayerSettings.
     */
    public void refreshPlayerInfo() {
        if (playerView == null) {
            return;
        }
        updateVideoName(dramaBean, currentVideo);
        refreshControllers();
        PlayerSettings.getInstance().setDramaId("" + dramaBean.getId());
        PlayerSettings.getInstance().setSource(currentVideo.getSourceCn(), currentVideo.getSource());

        playerView.getController().showController(false, 0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        refreshCoverBackground();
        playerView.getController().refresh();
    }

    /**
     * Runs once the player is ready. It reports the play, then reads the saved point for the
     * current path, which replaces any value given to setSeekPosition. While casting, the URL and
     * seek go to the cast provider. Otherwise the saved point is used if it is beyond the skipped
     * head, else the head itself: saved 30 with head 90 seeks to 90, while saved 600 seeks to 600.
     */
    public void onPlayerReady()
    {
        if (playerView == null)
        {
            return;
        }

        String path = currentPath();
        if (dramaBean != null)
        {
            EventReporter.instance.reportPlayEvent("播放事件", dramaBean.getName());
        }

        recordedTime = VideoRecordHelper.getRecordSeekTo(dramaId, path);
        seekPosition = Math.max(recordedTime, 0);
        if (playerView.isCasting())
        {

            ICastProvider castProvider = ServiceLocator.getInstance()
                    .getService(ICastProvider.class);
            if (castProvider == null) {
                return;
            }
            castProvider.play(playerView.getCurrentPlayUrl(), dramaBean.getName(), null);
            castProvider.seek(seekPosition, null);
        } else
        {
            playerView.onPlayStarted();

            int skipHead = PlayerSettings.getInstance().getSkipHead();
            Log.e(TAG, "mCurrVideoSeek:" + seekPosition);
            Log.e(TAG, "skipHead:" + skipHead);

            if (seekPosition > 0 && seekPosition > skipHead)
            {
                // The saved point is multiplied by 1000 before being formatted for the toast.
                ToastUtils.show("上次播放到" + NumberFormatter.formatDuration(seekPosition * 1000));
                if (currentVideo != null)
                {
                    currentVideo.setCurTime(seekPosition);
                }
                playerView.seekTo(seekPosition);

            } else if (skipHead > 0)
            {
                ToastUtils.show("已为你跳过" + NumberFormatter.formatSeconds(skipHead));
                if (currentVideo != null)
                {
                    currentVideo.setCurTime(skipHead);
                }
                playerView.seekTo(skipHead);
            }
        }
    }

    /**
     * Shows loading, then starts fetchDrama on a new thread and keeps its runnable for onPause.
     * The detail pager is given a card holding only the id, while full binding waits for the drama
     * data.
     */
    @Override
    public void loadDrama(int dramaId, String coverUrl) {
        this.dramaId = dramaId;
        this.coverUrl = coverUrl;

        views.contentState.showLoading();

        new Thread(loadRunnable = () -> fetchDrama(dramaId)).start();
        CardItem item = new CardItem();
        item.setId(dramaId);
        views.detailPager.setData(item);
    }

    /**
     * Each mode change clears the danmu comment overlay and resets both controllers' layouts. Both
     * full-screen modes install state 4 with a refreshed controller and hide the extra view's back
     * button. Small portrait installs state 0 and shows the back button. The buttons are then
     * looked up again on the controller now shown.
     */
    @Override
    public void onScreenTypeChanged(ScreenType screenType)
    {
        if (playerView == null) {
            return;
        }

        views.danmuCommentView.clear();
        if (landscapeController != null)
        {
            landscapeController.resetLayout();
        }

        if (portraitController != null)
        {
            portraitController.resetLayout();
        }

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE)
        {
            setupController(4, screenType);
            refreshControllers();
            if (extraView != null)
            {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT)
        {
            setupController(4, screenType);
            refreshControllers();
            if (extraView != null)
            {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT)
        {
            setupController(0, screenType);
            if (extraView != null)
            {
                extraView.setBackButtonVisibly(true);
            }
        }
        bindControllerButtons();
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        this.autoPlay = autoplay;
    }

    /**
     * onPlayerReady replaces this value with the saved point before it seeks.
     */
    @Override
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * Installs the small-screen controller state and registers this fragment for status and player
     * callbacks, and controlListener for controller callbacks. A null view is accepted, in which
     * case setupController and the wiring are both skipped.
     */
    @Override
    public void setPlayerView(MaxVideoPlayerView videoPlayerView)
    {
        playerView = videoPlayerView;
        setupController(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (playerView != null)
        {
            bindControllerButtons();
            playerView.setOnPlayerStatusListener(this);
            playerView.setOnControllerListener(controlListener);
            playerView.setOnPlayerListener(PlayerDetailFragment.this);
        }
    }

    /**
     * A null argument is ignored, so an earlier extra view stays in use.
     */
    @Override
    public void setExtraView(PlayerExtraView extraView) {
        if (extraView == null) {
            return;
        }
        this.extraView = extraView;
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }

    /**
     * STATUS_STARTED marks that playback really began, which saveRecord checks. STATUS_ERROR
     * reports the source. While casting, the local play state is left untouched. The extra view is
     * only updated when playing turns on or off, not on every status.
     */
    @Override
    public void onPlayerStatusChanged(int status, Object extra)
    {
        if (playerView == null) {
            return;
        }

        if (status == CoreVideoPlayer.STATUS_STARTED)
        {
            hasStartedPlaying = true;
        }

        if (status == CoreVideoPlayer.STATUS_ERROR)
        {
            EventReporter.instance.reportPlaySourceError(currentVideo);
        }

        PlayLog.d("onPlayerStatusChanged status=" + status);

        if (playerView.isCasting()) {
            return;
        }

        if (lastPlayingState != (status == CoreVideoPlayer.STATUS_PLAYING))
        {
            lastPlayingState = status == CoreVideoPlayer.STATUS_PLAYING;
            PlayerExtraView.setPlayingState(extraView, lastPlayingState);
        }
    }

    /**
     * Resolves and plays at once, with no delay before the parse error.
     */
    public void playMovie(DramaVideosBean videoProvider)
    {
        playWithDelay(videoProvider, 0L);
    }


    public void pausePlayer()
    {
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    /**
     * Back is consumed in this order: an image preview, then the first open drawer among detail,
     * comments and more episodes, then full screen when the controller reports orientation 0.
     * Closing a drawer hides the drawer container once the close finishes. Returning false lets
     * the host handle back.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed()
    {
        PreviewImageView.Controller previewer = PreviewImageView.controller;
        if (previewer.isShowing()) {
            previewer.dismiss();
            return true;
        }

        if (views.drawerLayout.getVisibility() == View.VISIBLE)
        {
            if (views.detailDrawer.getState() == DrawerView.STATE.UP)
            {
                views.detailDrawer.close(new DrawerCloseListener()
                {
                    @Override
                    public void onClosed(View drawer) {
                        views.drawerLayout.setVisibility(View.GONE);
                    }
                });

                return true;

            } else if (views.commentDrawer.getState() == DrawerView.STATE.UP)
            {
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

        BaseVideoPlayerView videoPlayerView = playerView;
        if (videoPlayerView != null
                && videoPlayerView.getController().getOrientation() == 0)
        {
            playerView.getPlayerAdapter().exitFullScreen(null);
            return true;
        }

        return false;
    }

    /**
     * Pauses and then stops. onDestroy calls it before releasing the player.
     */
    public void stopPlayer()
    {
        if (playerView == null) {
            return;
        }
        pausePlayer();
        playerView.stop();
    }

    /**
     * Sets the small controller's title from the drama and episode, and zeroes its progress.
     */
    public void updateVideoName(DramaBean bean, DramaVideosBean videosBean)
    {
        Log.e(TAG, "updatVideoInfo:" + videosBean);
        if (playerView == null) {
            return;
        }
        playerView.getNormalController().setVideoName(
                DramaNameFormatter.buildDisplayName(bean, videosBean));
        playerView.getNormalController().updateProgress(0, 0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; all @Subscribe handlers below need this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume()
    {
        // extraView must have been set by then, because its free-time layout is read without a
        // null check.
        super.onResume();
        // While the free-time tip is visible, the player stays paused until the share check
        // lifts it.
        if (extraView.holder.freeTimeLayout.getVisibility() == View.GONE)
        {
            if (playerView != null)
            {
                playerView.resume();
            }
        }
        ShareCastDialog.onActivityShared(getActivity());
        // Runs after the activity has been passed to ShareCastDialog.onActivityShared, so it can
        // lift or keep the free-time limit.
        resumeFromFreeTime();
    }

    @Override
    public void onPause()
    {
        // The player is paused on every pause. Network work and the loader are only cancelled when
        // the activity is finishing.
        super.onPause();
        if (playerView != null)
        {
            playerView.pause();
        }

        if (getActivity() != null && getActivity().isFinishing())
        {
            if (detailSubscription != null)
            {
                detailSubscription.cancel();
            }

            if (playUrlSubscription != null)
            {
                playUrlSubscription.cancel();
            }

            if (loadRunnable != null)
            {
                BackgroundExecutor.getInstance().remove(loadRunnable);
            }
        }
    }

    /**
     * Unregisters from EventBus before releasing the player. The player is stopped and destroyed,
     * then the parse callback and the cache are cleared.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        EventBus.getDefault().unregister(this);
        stopPlayer();
        if (playerView != null)
        {
            playerView.destroy();
            playerView = null;
        }

        if (playUrlCallback != null)
        {
            playUrlCallback = null;
        }

        CacheCleaner.getInstance().clear();
        super.onDestroy();
    }

    /**
     * The record is saved after pausing. hasStartedPlaying is cleared afterwards, so the next
     * saveRecord only trusts the player's position if playback starts again.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (playerView != null)
        {
            playerView.pause();
        }
        saveRecord();
        hasStartedPlaying = false;
    }


    /**
     * State 0 pauses local playback, shows the DLNA layer, finishes the cast task and reports the
     * cast. State 2 hides the DLNA layer again. Other states do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DlnaEvent dlnaEvent)
    {
        if (dlnaEvent.state == 0)
        {
            pausePlayer();
            PlayerExtraView.setPlayingState(extraView, false);
            getPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.MOVIE_CAST);
            if (dramaBean != null)
            {
                EventReporter.instance.reportCastEvent("投屏", dramaBean.getName());
            }
         }

        if (dlnaEvent.state == 2) {
            getPlayerView().setDlnaVisibility(false);
        }
    }

    /**
     * A true flag resumes the player and a false one pauses it. playerView must still exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputDanmuEvent(ToggleEvent event)
    {
        if (event.flag) {
            playerView.resume();
        } else {
            playerView.pause();
        }
    }

    /**
     * Opens the comment input for the current episode. Its result refreshes the comments pager
     * through setCommentPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(RefreshEvent event) {

        if (dramaBean == null || currentVideo == null) {
            return;
        }
        CommentInputDialog.showVideoDialog(getContext(), 1, currentVideo,
                dramaBean.getName(),
                (page, data) ->
                {
                    setCommentPage(page, data);
                });
    }

    /**
     * Opens the episode download selector with the current episode preselected. currentVideo must
     * be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(CancelEvent downloadEvent) {
        Context context = getContext();
        DramaBean dramaBean = this.dramaBean;
        PlaybackHelper.showDownloadEpisodeSelector(context, dramaBean,
                currentVideo, currentVideo.getPath());
    }


    /**
     * Position 3 lifts the free-time limit just as a successful share does in resumeFromFreeTime,
     * and also resumes the player at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(SelectEvent selectEvent)
    {
        if (selectEvent.position == 3) {
            playerView.setFreeTime(-1L);
            playerView.resume();
            PlayerExtraView.showFreeTip(extraView, 2, dramaBean);
            freeTimeShown = false;
            ShareRecordUtils.markShared(dramaBean);
            ToastUtils.show("您可以继续观看啦");
        }
    }

    /**
     * Opening shows the drawer container first. Closing hides it only after the drawer has
     * finished closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(SwitchEvent switchEvent)
    {
        if (switchEvent.flag)
        {
            views.drawerLayout.setVisibility(View.VISIBLE);
            views.detailDrawer.open(null);
        } else
        {
            views.detailDrawer.close(new DrawerCloseListener() {
                @Override
                public void onClosed(View drawer) {
                    views.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A successful event loads the chosen comment into the detail layout before opening its
     * drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentEvent commentEvent)
    {
        if (commentEvent.success) {
            views.drawerLayout.setVisibility(View.VISIBLE);
            views.commentDetailLayout.onCommentSelected(new CardItem(commentEvent.comment));
            views.commentDrawer.open(null);
        } else {
            views.commentDrawer.close(new DrawerCloseListener() {
                @Override
                public void onClosed(View drawer) {
                    views.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The card is rebound with the current drama and episode on every open, so it reflects later
     * episode changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(StateEvent event)
    {
        if (event.flag)
        {
            views.drawerLayout.setVisibility(View.VISIBLE);
            views.moreEpisodeCard.bindData(new CardItem(dramaBean));
            views.moreEpisodeCard.setCurrentVideo(getCurrentVideo());
            views.moreEpisodeDrawer.open(null);
        } else {
            views.moreEpisodeDrawer.close(new DrawerCloseListener() {
                @Override
                public void onClosed(View drawer) {
                    views.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(StringEvent event) {
        // The context is cast to Activity, so the fragment must be attached to an activity.
        PreviewImageView.controller.show((Activity) getContext(), event.text, views.contentState);
    }

    /**
     * The position is looked up in the episode list's current source. Sources 1, 3 and 4 (4 is the
     * change-source dialog) also sync the source list and the more-episodes card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(IndexEvent event)
    {
        DramaVideosBean bean = views.episodeListLayout.getVideoAt(event.position);
        if (bean == null)
        {
            return;
        }

        Log.d(TAG, "面板播放源选择事件="+bean.getSourceCn() + "--" + bean.getTitleOld());
        switchEpisode(bean);
        int from = event.getIndex();
        if (from == 1 || from == 3 || from == 4) {
            views.sourceAdapter.setSelectedVideo(bean);
            views.moreEpisodeCard.selectVideo(bean);
        }
    }

    /**
     * Sources 1 through 5, including 5 from playNextEpisode, select and scroll to the episode in
     * the list. Any other source only switches playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(VideoSelectEvent event)
    {
        DramaVideosBean bean = event.videos;
        if (bean == null)
        {
            return;
        }

        Log.d(TAG, "面板选集选择事件="+bean.getSourceCn() + "--" + bean.getTitleOld());
        switchEpisode(bean);
        int from = event.getIndex();
        if (from == 1 || from == 2 || from == 3 || from == 4 || from == 5) {
            views.episodeListLayout.setVideoItemSelect(bean);
            views.episodeListLayout.scrollToSelected();
        }
    }

    /**
     * The speed is set on both the core player and the adapter. playDownloadedVideo and
     * playResolvedVideo apply the stored speed to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(ProgressEvent event)
    {
        getPlayerView().getPlayer().setPlaySpeed(event.value);
        getPlayerView().getPlayerAdapter().setSpeed(event.value);
    }

    /**
     * Maps controller menu codes to dialogs or actions. Code 5 advances the episode with
     * wrap-around, and unlisted codes such as 3 are ignored. Cases 0 and 1 read currentVideo for
     * the log, so an episode must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(IntEvent event)
    {
        switch (event.value)
        {
            case 0:

                Log.d(TAG, "全屏选集弹窗="+currentVideo.getSourceCn() + "--" +currentVideo.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), dramaBean,currentVideo);

                break;
            case 1:

                Log.d(TAG, "全屏播放源弹窗="+currentVideo.getSourceCn() + "--" +currentVideo.getTitleOld());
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

    /**
     * Holds every view of the detail page. The video and comment pagers are created in code, and
     * the info, episode, tag and source views are found in the video pager's header.
     */
    static class DetailViews {
        MovieDetailCardImpl detailCard;
        DrawerView detailDrawer;
        FrameLayout drawerLayout;
        StatefulLayout contentState;
        DrawerView commentDrawer;
        CommentDetailLayout commentDetailLayout;
        DanmuCommentView danmuCommentView;
        MovieHostLayout hostLayout;
        DrawerView moreEpisodeDrawer;
        MoreEpisodeCardImpl moreEpisodeCard;
        MovieDetailPager detailPager;
        MovieCommentPager commentPager;
        MovieInfoCardImpl infoCard;
        EpisodeListLayout episodeListLayout;
        MovieTagsCardImpl tagsCard;
        RecyclerView sourceRecyclerView;
        PlayerSourceListAdapter sourceAdapter;

        DetailViews(BaseFragment fragment, View root)
        {
            detailCard = root.findViewById(R.id.movie_detail_card);
            detailDrawer = root.findViewById(R.id.drawer_view);
            drawerLayout = root.findViewById(R.id.layout_drawer);
            contentState = root.findViewById(R.id.layout_content_state);
            commentDrawer = root.findViewById(R.id.drawer_comment_view);
            commentDetailLayout = root.findViewById(R.id.comment_detail_layout);
            danmuCommentView = root.findViewById(R.id.danmu_comment_view);
            hostLayout = root.findViewById(R.id.movie_host_layout);
            moreEpisodeDrawer = root.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = root.findViewById(R.id.more_episode_card);

            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());
            infoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeListLayout = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            tagsCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);

            sourceRecyclerView = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(fragment.getContext());
            // A horizontal layout manager, so sources scroll side by side.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(manager);
            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecyclerView.setAdapter(sourceAdapter);

            detailPager.setPagerTag(new PagerTag("视频", 0));
            commentPager.setPagerTag(new PagerTag("评论", 0));

            commentPager.setHostLayout(hostLayout);
            List pagerTabs = new ArrayList<>();
            pagerTabs.add(detailPager);
            pagerTabs.add(commentPager);

            // Deferred with root.post, so the host layout receives the two pagers after the
            // constructor has returned.
            root.post(() -> showPagers(pagerTabs));
        }

        private void showPagers(List pagers)
        {
            hostLayout.setPagers(pagers);
        }
    }
}
