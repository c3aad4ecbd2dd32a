package com.galvivo.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.player.player.MaxVideoPlayerView;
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
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void closePage() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowMediaPlayer.resetStaticState();
    }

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
        assertEquals(baseUrl + "media/101/srcA/1.mp4", player.getCurrentPlayUrl());
        assertEquals("山海情", ((TextView) page.findViewById(R.id.tv_movie_name)).getText().toString());
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.episode_items)).getChildCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.source_recycler_view)).getAdapter().getItemCount());
        assertEquals("山海情 (第01集) [线路A]", player.getNormalController().getVideoName().toString());
        assertTrue(server.hits("api/proto/v5/drama/getDetail") > 0);
    }
}
