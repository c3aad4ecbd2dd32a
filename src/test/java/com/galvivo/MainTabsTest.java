/*
 * Starts the app through HomeKit against a local BackendServer and walks the bottom tabs, which
 * are found by their tags "f0" to "f7". Fragments are looked up by the same tags. The Mine tab is
 * then driven through EventBus messages, a stored HistoryRecord and a logout followed by an
 * activity restart. waitFor pairs main-looper idles with 20 ms sleeps so that background requests
 * can finish.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.FragmentMine;
import com.galvivo.module.HomeKit;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.user.UserProvider;
import com.llktkzhic.android.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import i4.HistoryRecord;
import stubs.server.BackendServer;
import u6.EventMessage;

/**
 * The bottom tabs from the seeded config, after the splash: each shows, a tap switches the fragment
 * (home hidden, Mine shown), events reach the tab fragments, and the Mine tab shows the signed-in
 * user, then the login prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    @Test
    public void aTabTapSwitchesFragmentsAndEventsReachTheMineTab() throws Exception {
        // Every MediaPlayer data source is reported as 60 s long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<MainTabActivity> controller = HomeKit.startApp();
        MainTabActivity main = controller.get();
        // The later checks on the Mine tab's name need both the login and the loaded user info.
        waitFor(() -> UserProvider.getInstance().isLogin() && UserProvider.getInstance().getUserInfo().getUser() != null);
        View tabs = main.findViewById(R.id.layout_tabs);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("f0");
        assertTrue(home.isVisible());
        // every tab of the seed's config shows under its name, and a tap shows its page
        assertEquals(Arrays.asList("首页", "排行榜", "网页", "VIP", "直播", "短剧", "任务", "我的"), HomeKit.texts(tabs));
        // Tapped out of order; after each tap and idle, the fragment under the same tag must be
        // visible.
        for (String tag : Arrays.asList("f7", "f4", "f3", "f5", "f6", "f2")) {
            tabs.findViewWithTag(tag).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tag, main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        }

        tabs.findViewWithTag("f1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("f1");
        assertTrue(mine instanceof FragmentMine);
        assertTrue(mine.isVisible());
        assertTrue(home.isHidden());
        // The selection moves: the tapped tab is selected and home is not.
        assertTrue(tabs.findViewWithTag("f1").isSelected());
        assertFalse(tabs.findViewWithTag("f0").isSelected());
        // The name field changes once the user info has loaded and shows a name beginning with
        // "用户".
        waitFor(() -> text(mine.getView(), R.id.tv_name).startsWith("用户"));
        // The config's link grid opens its deep link.
        RecyclerView links = mine.getView().findViewById(R.id.gl_dynamic_items);
        assertEquals("更多服务", text(mine.getView(), R.id.tv_page_items_title));
        links.getChildAt(0).performClick();
        // The first grid item starts an activity whose fragment_class extra names FragmentRecord.
        assertEquals(FragmentRecord.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_class"));

        // A record saved elsewhere shows in the Mine tab's strip when the event reaches it.
        HistoryRecord record = new HistoryRecord();
        record.setDramaId(101);
        record.setVideoName("山海情");
        record.setUpdateTime(new Date());
        // The record is saved before the EventMessage with code 6 is posted, so the reload it
        // triggers finds exactly this one record.
        record.save();
        RecyclerView strip = mine.getView().findViewById(R.id.history_recycle_view);
        EventBus.getDefault().post(new EventMessage(6));
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        // The same event refetches the unread info: the welcome message lights the dot.
        waitFor(() -> mine.getView().findViewById(R.id.v_msg).getVisibility() == View.VISIBLE);

        // After logout and the code 3 event, the activity goes through pause, stop, start and
        // resume so the tab refreshes.
        UserProvider.getInstance().logout();
        EventBus.getDefault().post(new EventMessage(3));
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.login_or_register), text(mine.getView(), R.id.tv_name));
        // "--" stands in the points field once nobody is signed in.
        assertEquals("--", text(mine.getView(), R.id.mine_points_num));
        controller.pause().stop().destroy();
    }

    private static String text(View root, int id) {
        // The cast requires the id to be a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds, about 10 s of real time. The final assert reports a timeout if the
        // condition is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
