/*
 * Runs the short-video feed against a BackendServer built from the default seed plus 22 extra
 * short dramas, whose address reaches the app through the app.server.url system property. Each
 * test stores its activity controller, so close() can tear it down before wiping saved history
 * rows and the media-player shadow state. Before each test, ShadowMediaPlayer gets media info for
 * every source, so the shared player can reach the playing state. waitFor, playerIn and plays
 * together poll until a given adapter position holds the player and that player is playing an
 * expected URL.
 */
package com.galvivo.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.module.HomeKit;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llktkzhic.android.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.history.VideoRecordHelper;
import i4.HistoryRecord;
import l7.GsonUtils;
import stubs.server.BackendServer;

/**
 * The short-video feed opened by its tab: the shared player plays the card in view, a tap on the mask
 * pauses, a fling moves the player to the next card and saves the history, the next page is asked
 * for 8 cards before the end; FragmentPlayer plays a given list from a given position.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    /**
     * Shared by all tests and read for request counts; tests compare hits before and after an
     * action rather than absolute numbers.
     */
    private static BackendServer server;
    /**
     * Set by each test to the controller it built, so close() can take that activity down whatever
     * kind it is.
     */
    private ActivityController<?> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        // the seed's short dramas plus 22 more, so that there is a second page
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)),
                "UTF-8")).getAsJsonObject();
        JsonArray shorts = seed.getAsJsonObject("live").getAsJsonArray("shortVideos");
        for (int id = 501; id <= 522; id++) {
            shorts.add(JsonParser.parseString("{\"id\": " + id + ", \"typeId\": 40, \"name\": \"短剧" + id
                    + "\", \"videos\": [{\"dramaId\": " + id + ", \"path\": \"https://short.example/" + id + "/1.mp4\"}]}"));
        }
        server = new BackendServer(seed.toString());
        // The property must be set before any activity is built, so the app reads this server's
        // address rather than another one.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    @Before
    public void videosPlay() {
        // Every data source reports a 60 000 ms duration and a preparation delay of 0, so prepare
        // completes as soon as the looper runs and no source is rejected for lacking media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void close() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order, so the player is released before the
            // shadow state is reset below.
            controller.pause().stop().destroy();
        }
        // a saved record is deleted and written again; the next test waits for its own
        SQLite.delete().from(HistoryRecord.class).execute();
        // This also drops the media info provider; videosPlay sets it again before the next test.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Each round sleeps 20 ms of real time for background threads and then advances the main
     * looper by 50 ms. At most 300 rounds gives about 6 s of real time and 15 s of looper time
     * before the final assertion fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The player view is moved between cards, so this returns it only for the card that holds it
     * now. It returns null when that position is not laid out or its container does not hold
     * exactly one child.
     */
    private static BaseVideoPlayerView playerIn(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        View container = holder.itemView.findViewById(R.id.layout_player_container);
        return container != null && ((android.view.ViewGroup) container).getChildCount() == 1
                ? (BaseVideoPlayerView) ((android.view.ViewGroup) container).getChildAt(0) : null;
    }

    /**
     * Both the URL and the core status must match; a paused or still-preparing player does not
     * count.
     */
    private static boolean plays(BaseVideoPlayerView player, String url) {
        return player != null && url.equals(player.getCurrentPlayUrl())
                && player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING;
    }

    /** A drag of a quarter page and a fling down: the pager snaps to the next card. */
    private static void flingToNext(RecyclerView list) {
        // The quarter-page drag puts the pager partway toward the next card, and the 8000 px/s
        // downward fling then decides the snap; 2 s of idling lets the snap and the play start
        // settle.
        list.scrollBy(0, list.getHeight() / 4);
        list.fling(0, 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger drags two thirds of a page up, holds still and lets go: no fling. */
    private static void dragSlowly(RecyclerView list) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // With a height of 1000 the finger goes down at y 800, and ten moves of 60 each, 100 ms
        // apart, bring it to 200 at 1000 ms.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * 0.06f * i, 0));
        }
        y -= list.getHeight() * 0.6f;
        // This move repeats the last position 500 ms later (0.8h − 0.6h = 0.2h), so the velocity
        // is zero when the finger lifts and the pager settles by position alone.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1600, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theFeedPlaysTheCardInViewAndMovesThePlayerOnAFling() throws Exception {
        ActivityController<MainTabActivity> c = HomeKit.startApp();
        controller = c;
        // Counted before the tab opens, so the feed's first page shows up as exactly one more hit.
        int asked = server.hits("api/v3/drama/getShortVideo");
        View tabs = c.get().findViewById(R.id.layout_tabs);
        tabs.findViewWithTag("f6").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentPagePlayer feed = (FragmentPagePlayer) c.get().getSupportFragmentManager().findFragmentByTag("f6");
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // The first card must be drama 401 and playing before anything else is checked, because
        // every later step assumes the player is attached there.
        waitFor(() -> plays(playerIn(list, 0), "https://short.example/401/1.mp4"));
        assertEquals(20, feed.getDataList().size());
        assertEquals(asked + 1, server.hits("api/v3/drama/getShortVideo"));
        waitFor(() -> VideoRecordHelper.getRecord(401) != null);

        // a tap on the mask pauses, another goes on
        BaseVideoPlayerView player = playerIn(list, 0);
        player.findViewById(R.id.view_mask).performClick();
        assertEquals(CoreVideoPlayer.STATUS_PAUSED, player.getCorePlayer().getCurrentStatus());
        player.findViewById(R.id.view_mask).performClick();
        assertEquals(CoreVideoPlayer.STATUS_PLAYING, player.getCorePlayer().getCurrentStatus());

        flingToNext(list);
        waitFor(() -> plays(playerIn(list, 1), "https://short.example/402/1.mp4"));
        // The very same player view now sits in the second card, so a fling moves the one player
        // rather than creating a new one.
        assertSame(player, playerIn(list, 1));
        waitFor(() -> VideoRecordHelper.getRecord(402) != null);
        assertEquals("闪婚老公是大佬", VideoRecordHelper.getRecord(402).getVideoName());
        // a slow drag let go without a fling settles on the next card, which plays
        dragSlowly(list);
        waitFor(() -> plays(playerIn(list, 2), "https://short.example/403/1.mp4"));

        // the tab hidden pauses the player, shown again it plays on
        tabs.findViewWithTag("f0").performClick();
        // No wait is needed: switching tabs pauses and resumes the player synchronously on the
        // click.
        assertEquals(CoreVideoPlayer.STATUS_PAUSED, player.getCorePlayer().getCurrentStatus());
        tabs.findViewWithTag("f6").performClick();
        assertEquals(CoreVideoPlayer.STATUS_PLAYING, player.getCorePlayer().getCurrentStatus());
    }

    @Test
    public void theNextPageIsAskedForWhenEightCardsRemain() throws Exception {
        // Hosts the feed in a bare activity, so its first page is requested without the tab screen
        // around it.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller = c;
        int asked = server.hits("api/v3/drama/getShortVideo");
        FragmentPagePlayer feed = new FragmentPagePlayer();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        waitFor(() -> playerIn(list, 0) != null);
        // Jumps close to the end of the 20-card first page without playing the cards in between.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        flingToNext(list);
        waitFor(() -> playerIn(list, 11) != null);
        // At position 11, nine cards remain (20 − 11), so only the first-page request has been
        // made so far.
        assertEquals(asked + 1, server.hits("api/v3/drama/getShortVideo"));
        flingToNext(list);
        // At position 12, 20 − 12 = 8 cards remain, which triggers the second request; that page
        // adds 5 cards, so the list reaches 25.
        waitFor(() -> feed.getDataList().size() == 25);
        assertEquals(asked + 2, server.hits("api/v3/drama/getShortVideo"));
        // the card at 12 (drama 510) is saved in the background; the next test starts after it
        waitFor(() -> VideoRecordHelper.getRecord(510) != null);
    }

    @Test
    public void thePlayerPageShowsTheGivenListFromTheGivenPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list and start position are handed over through static setters before the page
        // starts, because startFragment is only given the fragment class.
        FragmentPlayer.FragmentPlayerCompanion.setDramaList(new ArrayList<>(Arrays.asList(
                GsonUtils.getGson().fromJson("[{\"id\": 601, \"name\": \"甲\", \"videos\": [{\"path\": \"https://short.example/601/1.mp4\"}]},"
                        + "{\"id\": 602, \"name\": \"乙\", \"videos\": [{\"path\": \"https://short.example/602/1.mp4\"}]}]",
                        DramaBean[].class))));
        FragmentPlayer.FragmentPlayerCompanion.setScrollPosition(1);
        CommonFragmentActivity.startFragment(app, FragmentPlayer.class);
        // The started intent is captured from the shadow application and given the title extra,
        // and then the activity is built by hand from it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("title", "我的短剧");
        int asked = server.hits("api/v3/drama/getShortVideo");
        ActivityController<CommonFragmentActivity> c = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup();
        controller = c;
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        // Position 1 holds the second drama, 602, so its URL playing shows that the given scroll
        // position was applied.
        waitFor(() -> plays(playerIn(list, 1), "https://short.example/602/1.mp4"));
        assertEquals("我的短剧", ((TextView) c.get().findViewById(R.id.H)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The hit count is unchanged: a page given its own list makes no feed request.
        assertEquals(asked, server.hits("api/v3/drama/getShortVideo"));
        waitFor(() -> VideoRecordHelper.getRecord(602) != null);

        c.get().findViewById(R.id.m).performClick();
        assertTrue(c.get().isFinishing());
    }
}
