/*
 * Tests FragmentVips, hosted in CommonFragmentActivity, and the VIP banner card against the local
 * BackendServer, loading config first. The first test checks the list contents and that
 * pull-to-refresh calls the drama list endpoint exactly twice more. It also checks that the more
 * link opens ActivityFilter limited to VIP dramas. The second test drives the banner through an
 * empty carousel config and then a one-page one.
 */
package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.card.VipsViewPagerCardImpl;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The VIP tab: VIP dramas in a grid under the banner and the recommended row; pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        HomeKit.start();
    }

    @AfterClass
    public static void stopBackend() {
        HomeKit.stop();
    }

    @Test
    public void vipTabShowsOnlyVipDramasUnderItsHeaderCardsAndRefreshes() throws Exception {
        HomeKit.loadConfig();
        FragmentVips vips = HomeKit.host(FragmentVips.class);
        RecyclerView list = vips.getView().findViewById(R.id.recycler_view);
        // Both the adapter count and the eight texts of layout_content are awaited, so the
        // assertions below see the recommended row filled as well as the grid.
        HomeKit.idleUntil(() -> list.getAdapter().getItemCount() == 5
                && HomeKit.texts(vips.getView().findViewById(R.id.layout_content)).size() == 8);
        // header + the four VIP dramas
        assertEquals(5, list.getAdapter().getItemCount());
        List<String> row = HomeKit.texts(vips.getView().findViewById(R.id.layout_content));
        assertTrue(row.containsAll(Arrays.asList("繁花", "漫长的季节", "奥本海默", "长安三万里")));
        List<String> texts = HomeKit.texts(vips.getView());
        assertTrue(vips.getView().findViewById(R.id.carouse_view).isShown());
        assertTrue(!texts.contains("流浪地球"));

        // Hits are counted from here, so requests made while the tab first loaded do not count
        // toward the two of the refresh.
        int asked = HomeKit.server.hits("api/v3/drama/list");
        vips.onRefresh();
        HomeKit.idleUntil(() -> HomeKit.server.hits("api/v3/drama/list") >= asked + 2);
        assertEquals(asked + 2, HomeKit.server.hits("api/v3/drama/list"));

        vips.getView().findViewById(R.id.tv_more).performClick();
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityFilter.class.getName(), filter.getComponent().getClassName());
        // This is the same vodLock=true parameter that FilterTest opens the filter screen with.
        assertEquals("true", ((HashMap<?, ?>) filter.getSerializableExtra("params")).get("vodLock"));
    }

    @Test
    public void theBannerComesBackWhenPagesArriveAfterAnEmptyRefresh() throws Exception {
        HomeKit.server.setConfig("config.vip.carousel", "{\"list\":[]}");
        HomeKit.loadConfig();
        // The banner reads the carousel config when built, so the empty list leaves it GONE until
        // onRefresh sees the one-page list.
        VipsViewPagerCardImpl banner = new VipsViewPagerCardImpl(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, banner.getVisibility());
        HomeKit.server.setConfig("config.vip.carousel", "{\"list\":[{\"cover\":\"\",\"id\":\"3\",\"title\":\"新\",\"des\":\"\"}]}");
        HomeKit.loadConfig();
        banner.onRefresh();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
