/*
 * Drives PlayDetailActvity end to end under Robolectric against a local BackendServer: open builds
 * the page for a drama id and waits for STATUS_PLAYING, and the tests then click through episodes,
 * sources, full screen, rating, ads, free time and downloads, checking play URLs, toasts and
 * server hit counters. Each video lasts 60 s with no preparation delay, so looper time advanced
 * with idleFor maps onto playback position. closePage destroys the page, waits for its play
 * record, and then clears history rows, skip and speed settings and the login, which are persisted
 * or singleton state that would otherwise reach the next test.
 */
package com.galvivo.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.player.ScreenType;
import com.galvivo.player.CoreVideoPlayer;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;

import app.history.VideoRecordHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import i4.HistoryRecord;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.search.ActivitySearch;
import app.history.CollectManager;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import l7.JsonUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import app.history.KeyValueStore;
import app.event.SelectEvent;
import org.greenrobot.eventbus.EventBus;
import android.view.View;
import com.galvivo.user.UserProvider;
import com.galvivo.module.personal.FragmentRecord;
import playback.PlayerSettings;
import vod.VodScreenConfig;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * The player page against the backend stand-in: a drama opens and its first episode plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {
    private static BackendServer server;
    private static String baseUrl;
    /**
     * Set by open; the record test sets it to null after its own destroy, and closePage skips
     * teardown when it is null.
     */
    private ActivityController<PlayDetailActvity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        baseUrl = server.start();
        System.setProperty("app.server.url", baseUrl);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    @Before
    public void videosLastOneMinute() {
        // Each source reports 60 s and no preparation delay, the basis of the skip, auto-next and
        // free-time timings below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void closePage() throws Exception {
        if (controller != null) {
            // Every test opens drama 101, so its record is what the wait polls for; without the
            // wait, the save could land after the delete below.
            controller.pause().stop().destroy();
            // the page saves its play record in the background; the next test starts without it
            waitFor(() -> VideoRecordHelper.getRecord(101) != null);
        }
        // Deletes every HistoryRecord row, whichever test wrote it.
        SQLite.delete().from(HistoryRecord.class).execute();
        ShadowMediaPlayer.resetStaticState();
        // Back to the defaults: no head or tail skip and speed 1.0, since these settings persist.
        PlayerSettings.getInstance().setSkipHead(0);
        PlayerSettings.getInstance().setSkipTail(0);
        PlayerSettings.getInstance().setSpeed(1.0f);
        UserProvider.getInstance().logout();
    }

    private static boolean plays(MaxVideoPlayerView player, String media) {
        // Needs both the playing status and an exact URL, for example baseUrl +
        // "media/101/srcA/2.mp4".
        return player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING
                && (baseUrl + media).equals(player.getCurrentPlayUrl());
    }

    /**
     * At most 300 rounds of a 20 ms real sleep plus 50 ms of looper time, then a final check that
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private PlayDetailActvity open(int dramaId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class).putExtra("movieId", dramaId);
        controller = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        PlayDetailActvity page = controller.get();
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        waitFor(() -> player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING);
        return page;
    }

    @Test
    public void openingADramaBindsItsDetailAndPlaysTheFirstEpisode() throws Exception {
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // The first episode of the first source starts on its own.
        assertEquals(baseUrl + "media/101/srcA/1.mp4", player.getCurrentPlayUrl());
        assertEquals("山海情", ((TextView) page.findViewById(R.id.tv_movie_name)).getText().toString());
        // Three episodes and two sources come from the drama's detail.
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.episode_items)).getChildCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.source_recycler_view)).getAdapter().getItemCount());
        // Title format: name, episode in parentheses, source in brackets.
        assertEquals("山海情 (第01集) [线路A]", player.getNormalController().getVideoName().toString());
        assertTrue(server.hits("api/proto/v5/drama/getDetail") > 0);
    }

    @Test
    public void episodesSourcesSpeedSkipHeadAndAutoNext() throws Exception {
        // Set before opening so the skip applies to the first episode: playback starts at 20 s or
        // later.
        PlayerSettings.getInstance().setSkipHead(20);
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        assertTrue(ShadowToast.showedToast("已为你跳过20秒"));
        assertTrue(player.getPlayerAdapter().getCurrentPlayPosition() >= 20);

        // the episode ends: the next one starts with its toast
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        // Advancing 41 s from a position of at least 20 s passes the 60 s end, so episode 2 of the
        // same source starts.
        waitFor(() -> plays(player, "media/101/srcA/2.mp4"));
        assertTrue(ShadowToast.showedToast("开始播放下一集"));

        ((ViewGroup) page.findViewById(R.id.episode_items)).getChildAt(0).performClick();
        // The first episode chip brings back episode 1 of source A.
        waitFor(() -> plays(player, "media/101/srcA/1.mp4"));
        RecyclerView sources = page.findViewById(R.id.source_recycler_view);
        // Source position 1 plays the same episode from source B.
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> plays(player, "media/101/srcB/1.mp4"));

        // the speed menu of the full-screen controller
        player.findViewById(R.id.btn_full_screen).performClick();
        // The speed button is reached after entering full screen; item 4 sets 1.5x on the player
        // and in the persisted settings, which closePage resets.
        player.findViewById(R.id.btn_menu_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.5f, player.getCorePlayer().getPlaySpeed(), 0f);
        assertEquals(1.5f, PlayerSettings.getInstance().getSpeed(), 0f);
    }

    @Test
    public void leavingSavesThePlayRecordAndTheDramaResumesThere() throws Exception {
        // Signed in so leaving also syncs the record to the server.
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin());
        int syncs = server.hits("api/v3/history/sync");
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // Seek to 30 s, then 2 s of looper time: the record holds about 32 s, which the reopened
        // page announces and resumes from.
        player.seekTo(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        // Cleared after the manual destroy; the open further down assigns the new page, which
        // closePage then tears down.
        controller = null;
        waitFor(() -> VideoRecordHelper.getRecord(101) != null && server.hits("api/v3/history/sync") > syncs);
        assertEquals(1, VideoRecordHelper.getRecord(101).getVideoPart());

        page = open(101);
        MaxVideoPlayerView again = page.findViewById(R.id.video_player);
        assertTrue(ShadowToast.showedToast("上次播放到00:32"));
        assertTrue(again.getPlayerAdapter().getCurrentPlayPosition() >= 32);

        // the play history screen lists the record and deletes it
        FragmentRecord.start(RuntimeEnvironment.getApplication());
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommonFragmentActivity> records = Robolectric.buildActivity(CommonFragmentActivity.class, history).setup();
        ViewGroup list = records.get().findViewById(R.id.layout_records);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("山海情", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_record_delete).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(null, VideoRecordHelper.getRecord(101));
        assertEquals(1, server.hits("api/v3/history/delete"));
        records.destroy();
    }

    @Test
    public void fullScreenControllersTheRememberedTypeAndBackLeavingFullScreenFirst() throws Exception {
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // Full screen switches to the landscape controller and asks for landscape orientation.
        player.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(ScreenType.FULL_SCREEN_LANDSCAPE, player.getScreenType());
        assertTrue(player.getController() instanceof PlayerControllerLayoutForLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals("山海情 (第01集) [线路A]", player.getController().getVideoName().toString());

        // Rotating swaps in the portrait controller and VodScreenConfig remembers the full-screen
        // portrait type.
        player.findViewById(R.id.btn_rotate).performClick();
        assertTrue(player.getController() instanceof PlayerControllerLayoutForPortrait);
        assertEquals(ScreenType.FULL_SCREEN_PORTRAIT, VodScreenConfig.getInstance().getScreenType());
        // Back first leaves full screen for the small portrait screen, which is also remembered,
        // and the page stays open.
        page.onBackPressed();
        assertEquals(ScreenType.MIN_SCREEN_PORTRAIT, player.getScreenType());
        assertEquals(ScreenType.MIN_SCREEN_PORTRAIT, VodScreenConfig.getInstance().getScreenType());
        assertFalse(page.isFinishing());

        player.findViewById(R.id.btn_full_screen).performClick();
        // In full screen the first back leaves full screen and only the second one finishes the
        // page.
        page.onBackPressed();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void ratingOnceFollowingTheInfoDrawerAndTheTagChips() throws Exception {
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin());
        PlayDetailActvity page = open(101);
        TextView rate = page.findViewById(R.id.rating_btn);
        assertEquals("我要去评分", rate.getText().toString());
        rate.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "我的评分 5.0分".equals(rate.getText().toString()));
        assertEquals("21人已评", ((TextView) page.findViewById(R.id.rating_count)).getText().toString());
        // A second rating attempt only shows the already-rated toast.
        rate.performClick();
        assertTrue(ShadowToast.showedToast("您已经评过分了"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_follow).getVisibility());
        // Follow toggles: the first tap adds drama 101 to CollectManager, the second removes it.
        page.findViewById(R.id.tv_follow).performClick();
        assertTrue(CollectManager.get(101) != null);
        page.findViewById(R.id.tv_follow).performClick();
        assertEquals(null, CollectManager.get(101));

        // The info drawer opens on tv_more, and back closes it before it would finish the page.
        page.findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_drawer).getVisibility());
        assertEquals("山海情", ((TextView) page.findViewById(R.id.tv_detail_name)).getText().toString());
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.layout_drawer).getVisibility());
        assertFalse(page.isFinishing());

        ((ViewGroup) page.findViewById(R.id.flow_view)).getChildAt(1).performClick();
        // The second tag chip opens search with its tag as the keyword.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        assertEquals("年代", search.getStringExtra("keyword"));
    }

    @Test
    public void anUnresolvedEpisodeOffersRetryChangeOfSourceAndOfCore() throws Exception {
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        RecyclerView sources = page.findViewById(R.id.source_recycler_view);
        // Switches to source B before picking the third episode, which fails to resolve and shows
        // the status layout.
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> plays(player, "media/101/srcB/1.mp4"));
        ((ViewGroup) page.findViewById(R.id.episode_items)).getChildAt(2).performClick();
        waitFor(() -> player.findViewById(R.id.player_status_layout).getVisibility() == View.VISIBLE);
        assertEquals("视频地址解析失败", ((TextView) player.findViewById(R.id.tv_status_msg)).getText().toString());
        // 重试 asks again for the episode now chosen, not the address played before it
        int parses = server.hits("api/proto/v5/videoUsableUrl");
        player.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> server.hits("api/proto/v5/videoUsableUrl") > parses);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_status_layout).getVisibility());

        // The first entry of the change-source list plays episode 3 from source A.
        player.findViewById(R.id.btn_change_source).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> plays(player, "media/101/srcA/3.mp4"));

        // After 5 s of play, changing the core to list item 2 restarts the episode from under 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.findViewById(R.id.btn_change_play_core).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        waitFor(() -> plays(player, "media/101/srcA/3.mp4") && player.getPlayerAdapter().getCurrentPlayPosition() < 5);
        PlayerSettings.getInstance().setUserPref(0, true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Retry likewise restarts the current episode from the beginning after 5 s of play.
        player.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> plays(player, "media/101/srcA/3.mp4") && player.getPlayerAdapter().getCurrentPlayPosition() < 5);
    }

    @Test
    public void pausingShowsThePauseAdOverThePageAndTheHistoryPageItsFeedAd() throws Exception {
        // The secure setting is written before the splash screen is built.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        // The splash screen starts the ad SDK, and the test waits until it reports initialized
        // before opening the player.
        Robolectric.buildActivity(com.galvivo.SplashActivity.class).setup();
        waitFor(adsdk.AdSdkInitializer::isInitialized);
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // the tap that pauses lays the pause ad over the page
        assertTrue(page.findViewById(R.id.ad_placeholder_body) == null);
        // The tap that pauses playback adds the ad placeholder to the page.
        player.findViewById(R.id.btn_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertTrue(page.findViewById(R.id.ad_placeholder_body) != null);

        // the play history page shows its feed ad above the records
        FragmentRecord.start(RuntimeEnvironment.getApplication());
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other started intents, such as those from the splash screen, can come first, so intents
        // are taken until one for CommonFragmentActivity.
        while (!CommonFragmentActivity.class.getName().equals(history.getComponent().getClassName())) {
            history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View ad = Robolectric.buildActivity(CommonFragmentActivity.class, history).setup().get().findViewById(R.id.card_flow_adv);
        // The feed ad fills its card asynchronously, hence the wait.
        waitFor(() -> ad.findViewById(R.id.ad_placeholder_body) != null);
    }

    @Test
    public void skippingTheTailStartsTheNextEpisodeThatManySecondsBeforeTheEnd() throws Exception {
        // A 50 s tail skip on a 60 s video moves to the next episode at 10 s: still episode 1 at 8
        // s, episode 2 by 11 s.
        PlayerSettings.getInstance().setSkipTail(50);
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(plays(player, "media/101/srcA/1.mp4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> plays(player, "media/101/srcA/2.mp4"));
        assertTrue(ShadowToast.showedToast("正在为您跳过片尾，开始下一集"));
    }

    @Test
    public void usedUpFreeTimePausesWithTheTipUntilAShareLiftsItForTheDay() throws Exception {
        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // Five seconds of free time, then six seconds of looper time: the tip shows and playback
        // pauses.
        player.setFreeTime(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View tip = page.findViewById(R.id.layout_free_time);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(player.isPlaying());

        // A SelectEvent(3) lifts the limit: the tip hides, playback resumes and share_101 is
        // stored.
        EventBus.getDefault().post(new SelectEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(player.isPlaying());
        assertTrue(ShadowToast.showedToast("您可以继续观看啦"));

        assertTrue(KeyValueStore.get("share_101") != null);
        // Cleared by hand so other tests start with the limit in place.
        KeyValueStore.put("share_101", null);
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsFile() throws Exception {
        // Aria is initialized before the entity is inserted.
        Aria.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "101-2.mp4");
        DramaVideosBean episode = new DramaVideosBean();
        episode.setPath("https://srca.example/v/101-2.m3u8");
        DramaBean downloaded = new DramaBean();
        downloaded.setVideos(new ArrayList<>(Collections.singletonList(episode)));
        // A complete download entry whose URL is the episode's path, whose file path is the local
        // file, and whose string holds the drama as JSON.
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(episode.getPath());
        entity.setFilePath(file.getPath());
        entity.setStr(JsonUtils.getInstance().toJson(downloaded));
        entity.setComplete(true);
        entity.setState(1);
        entity.insert();

        PlayDetailActvity page = open(101);
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // Baseline for resolve requests: playing the download must not add one.
        int resolved = server.hits("api/proto/v5/videoUsableUrl");
        ((ViewGroup) page.findViewById(R.id.episode_items)).getChildAt(1).performClick();
        // The second episode chip plays the entry's file path instead of a resolved address.
        waitFor(() -> file.getPath().equals(player.getCurrentPlayUrl()) && player.isPlaying());
        assertEquals(resolved, server.hits("api/proto/v5/videoUsableUrl"));
        // Removes the inserted entry so it does not reach later tests.
        entity.deleteData();
    }
}
