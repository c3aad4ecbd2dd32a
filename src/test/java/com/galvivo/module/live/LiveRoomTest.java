/*
 * Drives the live screens under Robolectric against one local stub backend, whose seed gets one
 * extra task before the server starts, so all tests share that server and its request counters.
 * Each test keeps the screen it builds in the controller field, and the @After method tears that
 * screen down and resets the media player shadow. Before each test, streamsPlay makes fake streams
 * playable and waits until a danmu provider different from the last test's one is registered.
 * Tests poll with waitFor, which mixes real sleeps for network threads with virtual main-looper
 * time, and they read request counts as differences because earlier tests may have hit the same
 * paths.
 */
package com.galvivo.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.HomeKit;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.net.data.RespTask;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.user.UserProvider;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import l7.GsonUtils;
import stubs.server.BackendServer;
import stubs.server.LiveApi;

/**
 * Live rooms: the live home opened by its tab (room grid and recommended header), one category
 * page, and a room opened by id (stream, chat, danmu, the input in landscape, the two point tasks),
 * or unknown (error, retry).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Shared by every test in the class and started only once, so its hit counts accumulate across
     * tests and are read as before-and-after differences.
     */
    private static BackendServer server;
    /**
     * Whatever screen the current test built; close tears it down only when set, so each test
     * assigns it right after building.
     */
    private ActivityController<?> controller;

    /**
     * Reads the default seed file as UTF-8 JSON, appends a task to points.tasks, starts the server
     * on the edited JSON and points the app at its address through the app.server.url property
     * before any test runs.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        // the seed plus a watch-live task (the seeded task list has a comment-live task, id 2)
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)),
                "UTF-8")).getAsJsonObject();
        // Id 77 and type 2 match the first entry that the room test later hands to TaskHelper.
        seed.getAsJsonObject("points").getAsJsonArray("tasks").add(JsonParser.parseString(
                "{\"id\": 77, \"type\": 2, \"title\": \"观看直播\", \"reward\": 10}"));
        server = new BackendServer(seed.toString());
        System.setProperty("app.server.url", server.start());
    }

    /**
     * Clears the property as well, so later test classes do not inherit this server's address.
     */
    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    @Before
    public void streamsPlay() throws Exception {
        // Every data source reports a length of 60 000 ms and a preparation delay of 0, so the
        // player can reach its playing status inside waitFor.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // the plugin registry outlives a test's application, whose core modules register their
        // danmu provider on a thread of their own: a room must not start with the last test's one
        waitFor(() -> danmu() != null && danmu() != lastDanmu);
    }

    /**
     * The provider seen when the previous test closed; it is null before the first test, so any
     * registered provider then passes the check in streamsPlay.
     */
    private static Object lastDanmu;

    private static Object danmu() {
        // The registry lookup may return null before a provider has registered, which is why
        // streamsPlay checks for null.
        return c6.ServiceLocator.getInstance().get(com.galvivo.plugin.provider.IDanmuManagerProvider.class);
    }

    /**
     * The provider is recorded before teardown so the next test can tell a new one from it; pause,
     * stop and destroy run the activity's lifecycle callbacks in order.
     */
    @After
    public void close() {
        lastDanmu = danmu();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears the shadow media player's static state, including the media info provider that
        // streamsPlay sets.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Checks the condition before each round, so a condition that already holds costs nothing;
     * otherwise it runs up to 300 rounds of a 20 ms real sleep for network threads plus 50 ms of
     * main-looper time, about 6 s real and 15 s virtual, then fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Hosts the fragment in a bare FragmentActivity; commitNow runs the transaction at once so the
     * fragment's view exists before onShow is called, and the activity becomes the test's
     * controller so close destroys it.
     */
    private <T extends BaseFragment> T host(T fragment) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller = c;
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onShow();
        return fragment;
    }

    /**
     * Walks depth-first in child order, so the list follows the layout order; views that are
     * neither a TextView nor a group add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Starts the whole app, switches to the live tab by clicking the view tagged f5 in the tab
     * bar, then reads the grid and the header cards from the fragment registered under the same
     * tag.
     */
    @Test
    public void theLiveTabShowsTheRoomsAndTheRecommendedHeaderAndATapOpensTheRoom() throws Exception {
        ActivityController<MainTabActivity> main = HomeKit.startApp();
        controller = main;
        main.get().findViewById(R.id.layout_tabs).findViewWithTag("f5").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentLiveHome home = (FragmentLiveHome) main.get().getSupportFragmentManager().findFragmentByTag("f5");
        RecyclerView grid = home.getView().findViewById(R.id.recycler_view);
        View cards = home.getHeaderView().findViewById(R.id.layout_cards);
        // Both counts must hold at once; waiting on only one could let the assertions run before
        // the other list is filled.
        waitFor(() -> home.getDataList().size() == 3 && ((ViewGroup) cards).getChildCount() == 2);
        assertEquals(Arrays.asList("深夜电影台", "经典老片不间断", "动漫放映厅", "热门番剧连播"), texts(cards));
        assertEquals(45, home.getDataList().get(0).type);

        // Position 2 is the third entry in the list; the intent it starts carries the room's data
        // bean under the roomData extra.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLive.class.getName(), started.getComponent().getClassName());
        assertEquals("新片速递", ((RespRoomWrapper.DataBean) started.getSerializableExtra("roomData")).getName());
    }

    /** A host of live category pages, as the code implies one: a pager with LiveTitleView tabs. */
    public static class LiveCategories extends PagerHostFragment<LiveTitleView> {
        @Override
        protected int getLayoutId() {
            return R.layout.fragment_home_host;
        }

        @Override
        protected int getAnchorViewId() {
            return R.id.layout_home_title;
        }

        @Override
        protected void initData() {
            for (PagerTag tag : Arrays.asList(new PagerTag("电影", 1), new PagerTag("动漫", 2))) {
                FragmentLivePager page = new FragmentLivePager();
                page.setPagerTag(tag);
                fragments.add(page);
            }
            setFragments(fragments);
        }

        /**
         * Returns the inherited title views, which the test reads and clicks by the same index as
         * the pages.
         */
        List<LiveTitleView> titles() {
            return titleViews;
        }

        FragmentLivePager page(int i) {
            return (FragmentLivePager) fragments.get(i);
        }
    }

    /**
     * The first page is waited on directly; the second is reached by clicking its title, after
     * which its list holds one room and the bold typeface has moved from the first title to the
     * second.
     */
    @Test
    public void eachCategoryPageShowsItsRoomsUnderItsTitle() throws Exception {
        LiveCategories host = host(new LiveCategories());
        FragmentLivePager movies = host.page(0);
        FragmentLivePager anime = host.page(1);
        // getView is checked first because the page's view may not exist yet when polling starts.
        waitFor(() -> movies.getView() != null && movies.getDataList().size() == 2);
        TextView first = host.titles().get(0).findViewById(R.id.tv_title);
        TextView second = host.titles().get(1).findViewById(R.id.tv_title);
        assertEquals("电影", first.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, first.getTypeface());

        host.titles().get(1).performClick();
        waitFor(() -> anime.getView() != null && anime.getDataList().size() == 1);
        assertEquals("动漫放映厅", ((RespRoomWrapper.DataBean) anime.getDataList().get(0).data).getName());
        assertEquals(Typeface.DEFAULT_BOLD, second.getTypeface());
        assertEquals(Typeface.DEFAULT, first.getTypeface());
    }

    /**
     * Opens room 1 by id with a signed-in user and two tasks. The room must fetch its data, play
     * the stream, show chat and danmu, and send one integral report. A message typed in landscape
     * then adds red danmu and a second report, and a message posted on the server by another
     * viewer appears exactly once.
     */
    @Test
    public void aRoomPlaysItsStreamShowsItsChatWithDanmuAndCompletesBothTasks() throws Exception {
        // The reports and the message sent below need a signed-in user; the next test shows a
        // logged-out send getting 401.
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin());
        // the task list as the task centre hands it over
        TaskHelper.getInstance().setTasks(Arrays.asList(GsonUtils.getGson().fromJson(
                "[{\"id\": 77, \"type\": 2}, {\"id\": 2, \"type\": 3}]", RespTask[].class)));
        // Baseline taken before the room opens: opening it should bring the count to reports + 1,
        // and sending the message to reports + 2.
        int reports = server.hits("api/ex/v3/integral/report");
        Application app = RuntimeEnvironment.getApplication();
        // startByRoomId only records the intent on the shadow application, and Robolectric builds
        // the activity from that recorded intent.
        ActivityLive.startByRoomId(app, 1);
        ActivityController<ActivityLive> c = Robolectric.buildActivity(ActivityLive.class,
                shadowOf(app).getNextStartedActivity()).setup();
        controller = c;
        ActivityLive room = c.get();
        MaxVideoPlayerView player = room.findViewById(R.id.video_player);

        waitFor(() -> player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING);
        assertEquals("https://live.example/1/index.m3u8", player.getCurrentPlayUrl());
        View chat = room.findViewById(R.id.layout_holder);
        // The danmu layer is the second child of the player's parent, and each danmu line is a
        // TextView child of it, so its child count tracks the lines shown.
        ViewGroup danmu = (ViewGroup) ((ViewGroup) player.getParent()).getChildAt(1);
        // The chat line, two danmu lines and exactly one new report must all hold at the same
        // time.
        waitFor(() -> texts(chat).contains("主播：十点整开播《大话西游》") && danmu.getChildCount() == 2
                && server.hits("api/ex/v3/integral/report") == reports + 1);
        assertEquals("深夜电影台", ((TextView) room.findViewById(R.id.tv_live_name)).getText().toString());
        assertEquals(0xFFDADADA, ((TextView) danmu.getChildAt(1)).getCurrentTextColor());

        // the player's full screen turns the room to landscape, where the chat input shows
        player.findViewById(R.id.btn_full_screen).performClick();
        // Clicking full screen does not change the Robolectric qualifiers, so the test applies
        // landscape and delivers the configuration change itself; assertSame shows the activity
        // handled the change without being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertSame(room, c.get());
        assertEquals(View.VISIBLE, room.findViewById(R.id.player_input_view).getVisibility());

        // my message: in the chat whole, as danmu cut to 20 characters, in red; the comment task
        String text = "这段太好笑了，主播再放一遍吧谢谢谢谢谢谢！";
        // The input view opens an AlertDialog whose view is the EditText, and the positive button
        // sends what it holds.
        room.findViewById(R.id.player_input_view).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> danmu.getChildCount() == 3 && server.hits("api/ex/v3/integral/report") == reports + 2);
        TextView mine = (TextView) danmu.getChildAt(2);
        // The sample text is longer than 20 characters, so the danmu must show only substring(0,
        // 20), while the chat line must end with the whole text after the colon.
        assertEquals(text.substring(0, 20), mine.getText().toString());
        assertEquals(0xFFFF0000, mine.getCurrentTextColor());
        assertTrue(texts(chat).stream().anyMatch(line -> line.endsWith("：" + text)));

        // another viewer's message arrives with the next reading of the chat, once
        LiveApi.say(server, 1, "路人甲", "好看");
        waitFor(() -> texts(chat).contains("路人甲：好看") && danmu.getChildCount() == 4);
        // A further 10 s of looper time covers more chat reads; the count staying at 4 shows the
        // message was not added again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, danmu.getChildCount());
    }

    /**
     * Logged out, opening a room with a full data bean must play its url1 stream without any
     * get.do request; the send then gets 401, the message stays out of the chat, and no integral
     * report goes out.
     */
    @Test
    public void aRoomOpenedWithItsDataAsksNothingAndAMessageNeedsSignIn() throws Exception {
        UserProvider.getInstance().logout();
        int fetched = server.hits("api/live/get.do");
        int reports = server.hits("api/ex/v3/integral/report");
        RespRoomWrapper.DataBean data = GsonUtils.getGson().fromJson("{\"id\": 3, \"name\": \"动漫放映厅\","
                + " \"url1\": \"https://live.example/3/index.m3u8\"}", RespRoomWrapper.DataBean.class);
        ActivityLive.startByRoomData(RuntimeEnvironment.getApplication(), data);
        ActivityController<ActivityLive> c = Robolectric.buildActivity(ActivityLive.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        controller = c;
        MaxVideoPlayerView player = c.get().findViewById(R.id.video_player);
        waitFor(() -> player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING);
        assertEquals("https://live.example/3/index.m3u8", player.getCurrentPlayUrl());
        assertEquals(fetched, server.hits("api/live/get.do"));

        c.get().findViewById(R.id.player_input_view).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("你好");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request log proves the send was attempted; idling once more lets the failed response
        // reach the main thread before the chat is checked.
        waitFor(() -> server.requestLog().contains("POST /api/live/chat/send 401"));
        shadowOf(Looper.getMainLooper()).idle();
        View chat = c.get().findViewById(R.id.layout_holder);
        assertTrue(texts(chat).stream().noneMatch(line -> line.endsWith("：你好")));
        assertEquals(reports, server.hits("api/ex/v3/integral/report"));
    }

    /**
     * For an unknown room id, the state layout must show a retry button, and a click on it must
     * send exactly one more get.do request while the button stays shown.
     */
    @Test
    public void anUnknownRoomShowsTheErrorAndRetryAsksAgain() throws Exception {
        ActivityLive.startByRoomId(RuntimeEnvironment.getApplication(), 99);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityLive> c = Robolectric.buildActivity(ActivityLive.class, intent).setup();
        controller = c;
        View state = c.get().findViewById(R.id.layout_state);
        // The button is looked up on every poll because it may not be in the state view until the
        // error arrives.
        waitFor(() -> state.findViewById(R.id.btn_retry) != null
                && state.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
        int asked = server.hits("api/live/get.do");
        state.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> server.hits("api/live/get.do") == asked + 1);
        assertEquals(View.VISIBLE, state.findViewById(R.id.btn_retry).getVisibility());
    }
}
