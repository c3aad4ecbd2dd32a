/*
 * A Robolectric test that starts one stub backend for the whole class and hands its URL over as a
 * system property before any activity is built. The test runs in order: it checks the row is
 * empty, saves two CollectInfo rows, and switches tabs away and back so the row reloads. It then
 * checks the row order and text, the activity a tap starts, and the CountEvent a long press posts.
 * The main looper is idled after each tab switch so posted work has run before the assertions.
 */
package com.galvivo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.event.CountEvent;
import i4.CollectInfo;
import stubs.server.BackendServer;

/**
 * The Mine tab's followed dramas row (hidden while none is followed): where I last was in each, a
 * tap opens the drama, a long press asks for edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowDramaTest {
    private static BackendServer server;
    /**
     * Filled only while this instance is registered on the default EventBus, which is just around
     * the long press.
     */
    private final List<Integer> counts = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        // System properties are global to the JVM, so stopBackend clears this again after the
        // class.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * The default thread mode is POSTING, so an event posted during performLongClick arrives here
     * before that call returns; the assertion after unregister relies on this.
     */
    @Subscribe
    public void onCount(CountEvent event) {
        counts.add(event.count);
    }

    /**
     * The time becomes updateTime, which sets the row order: 102 at 2000 is expected ahead of 101
     * at 1000.
     */
    private static void collect(int dramaId, String name, int playType, String episode, long progress, long time) {
        CollectInfo info = new CollectInfo();
        info.setDramaId(dramaId);
        info.setName(name);
        info.setPlayType(playType);
        info.setEpisode(episode);
        info.setProgress(progress);
        info.setUpdateTime(new Date(time));
        info.save();
    }

    @Test
    public void theMineTabListsTheCollectedDramasWhereIWasAndOpensOneOnTap() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        View tabs = controller.get().findViewById(R.id.layout_tabs);
        tabs.findViewWithTag("f1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FollowDramaLayout layout = controller.get().findViewById(R.id.layout_follow_drama);
        // Nothing has been saved yet, so the row starts hidden.
        assertEquals(View.GONE, layout.getVisibility());

        // followed on their player pages; the Mine tab reloads the row when it shows again
        collect(101, "山海情", 2, "3", 0, 1000);
        collect(102, "流浪地球", 1, null, 65000, 2000);
        tabs.findViewWithTag("f0").performClick();
        tabs.findViewWithTag("f1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        RecyclerView list = layout.findViewById(R.id.recycler_view);
        // Child count equals item count here only because both rows are laid out.
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("流浪地球", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        View series = list.getChildAt(1);
        // The text must match exactly, including the two spaces; it comes from the row saved with
        // episode "3".
        assertEquals("您上次看到  第3集", ((TextView) series.findViewById(R.id.tv_info)).getText().toString());

        series.performClick();
        // Takes the intent Robolectric recorded for the tap, so a second call would not return it
        // again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing.
        assertEquals(101, next.getIntExtra("movieId", -1));

        EventBus.getDefault().register(this);
        // Returns true only if a listener consumed the long press.
        assertTrue(series.performLongClick());
        EventBus.getDefault().unregister(this);
        // Exactly one event, with count 0, is expected from the long press.
        assertEquals(List.of(0), counts);
        controller.pause().stop().destroy();
    }
}
