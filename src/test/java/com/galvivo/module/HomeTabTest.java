/*
 * Checks the home tab of MainTabActivity against the local BackendServer started once per class.
 * openMain repeats what the splash does (config, security setup, a fresh category list) and builds
 * the main screen directly. openHome then waits until FragmentHomeHost is attached and its first
 * page shows a known drama, and hands back the pager's list. Each test taps or long-presses cards
 * and reads the activity the application was asked to start. Every getNextStartedActivity call
 * pops one intent, so a null afterwards means nothing else was started.
 */
package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.MainTabActivity;
import com.galvivo.card.FeedSpotViewCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The home tab: one page per enabled category, each a grid of the category's dramas; card taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        HomeKit.start();
    }

    @AfterClass
    public static void stopBackend() {
        HomeKit.stop();
    }

    /** Opens the main screen as the splash leaves it: config loaded, security set up, the categories loaded afresh. */
    private static ActivityController<MainTabActivity> openMain() throws Exception {
        HomeKit.loadConfig();
        ResponseDecodeManager.INSTANCE.initSecurityConfig();
        // PreloadManager.INSTANCE outlives a single test, so the old list is cleared first;
        // otherwise the wait below could end on categories left by an earlier test instead of the
        // forced network load.
        PreloadManager.INSTANCE.clearCateList();
        PreloadManager.INSTANCE.loadCateListFromNet(true);
        HomeKit.idleUntil(() -> PreloadManager.INSTANCE.getCurrentCateList() != null
                && !PreloadManager.INSTANCE.getCurrentCateList().isEmpty());
        // Built without the splash, so the categories must already be in PreloadManager when the
        // tabs are set up.
        return Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    private RecyclerView openHome(ActivityController<MainTabActivity> controller) throws Exception {
        // A one-slot array is used because the lambda cannot assign a local; it is refilled on
        // every polling round until the host fragment exists, has a view and shows 长安十二时辰.
        FragmentHomeHost[] host = new FragmentHomeHost[1];
        HomeKit.idleUntil(() -> {
            host[0] = (FragmentHomeHost) controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FragmentHomeHost).findFirst().orElse(null);
            return host[0] != null && host[0].getView() != null
                    && HomeKit.texts(host[0].getView()).contains("长安十二时辰");
        });
        assertNotNull(host[0]);
        // findViewById searches depth first, so this is the first recycler_view found under the
        // pager.
        return host[0].getView().findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
    }

    @Test
    public void homeShowsTheEnabledCategoriesAndTheFirstCategorysDramas() throws Exception {
        ActivityController<MainTabActivity> controller = openMain();
        RecyclerView list = openHome(controller);
        List<String> texts = HomeKit.texts(controller.get().findViewById(R.id.layout_content));
        // The first five texts are the category tabs in order; the dramas of the first page come
        // after them.
        assertEquals(Arrays.asList("推荐", "电影", "电视剧", "综艺", "动漫"), texts.subList(0, 5));
        assertTrue(texts.containsAll(Arrays.asList("长安十二时辰", "流浪地球", "繁花")));
        assertTrue(HomeKit.server.requestLog().stream().anyMatch(l -> l.contains("api/v3/drama/list")));
        assertTrue(list.getAdapter().getItemCount() > 3);
        controller.destroy();
    }

    @Test
    public void aTapOnACardOpensItsPageAndALongPressPreviewsTheDrama() throws Exception {
        ActivityController<MainTabActivity> controller = openMain();
        RecyclerView list = openHome(controller);
        MovieItemCardImpl card = null;
        for (int i = 0; i < list.getChildCount() && card == null; i++) {
            if (list.getChildAt(i) instanceof MovieItemCardImpl) card = (MovieItemCardImpl) list.getChildAt(i);
        }
        assertNotNull(card);
        View cardView = card;
        cardView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("movieId", -1));

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.grid_view)).getChildAt(0).performClick();
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentRankPagerHost.class.getName(), entry.getStringExtra("fragment_class"));

        // held and lifted: the preview shows, and the lift opens no page
        HomeKit.longPress(cardView);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(HomeKit.texts(preview.getWindow().getDecorView()).contains("长安十二时辰"));
        // The intents from the earlier taps were already taken off the queue, so null here means
        // the long press started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void aFeedCategoryShowsItsDramasAsFeedCardsThatOpenTheirPage() throws Exception {
        ActivityController<MainTabActivity> controller = openMain();
        ViewPager pager = (ViewPager) openHome(controller).getRootView().findViewById(R.id.view_pager);
        // Index 3 is the fourth category, 综艺 in the tab order asserted in the first test.
        pager.setCurrentItem(3);
        View[] card = new View[1];
        HomeKit.idleUntil(() -> {
            // Every pager child is scanned because the pager also keeps neighbouring pages. Only a
            // page whose first row is a FeedSpotViewCardImpl is taken.
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
                if (list != null && list.getChildCount() > 0 && list.getChildAt(0) instanceof FeedSpotViewCardImpl) {
                    card[0] = list.getChildAt(0);
                }
            }
            return card[0] != null;
        });
        assertEquals("向往的生活", HomeKit.texts(card[0]).get(0));
        card[0].performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        // The feed card carries drama id 7, where the grid card in the previous test carried id 1.
        assertEquals(7, next.getIntExtra("movieId", -1));
        HomeKit.longPress(card[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.destroy();
    }
}
