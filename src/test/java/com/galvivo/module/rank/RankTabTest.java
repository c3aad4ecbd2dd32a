/*
 * Drives the ranking pager host under Robolectric against the HomeKit backend, which is started
 * once for the class and stopped after it. Each test first calls useCache to turn the page cache
 * on and empty it, then builds a FragmentRankPagerHost and idles the main looper until the
 * expected text appears. Tab titles are read back from the anchor view. The tests cover three
 * cases: a failed load followed by a retry, the server's sort order together with each tab's drama
 * list and what is saved, and the cached rankings being shown ahead of the server's answer.
 */
package com.galvivo.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseListHelper;
import android.widget.TextView;

import com.galvivo.module.HomeKit;
import com.galvivo.net.data.DramaBean;
import com.llktkzhic.android.R;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.PageCacheManager;

import storage.DataStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.BackendServer;
import java.util.List;
import java.util.stream.Collectors;

/** The ranking tab: cached rankings first, the server's sorted rankings, one drama list each. */
@RunWith(RobolectricTestRunner.class)
public class RankTabTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        HomeKit.start();
    }

    @AfterClass
    public static void stopBackend() {
        HomeKit.stop();
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapOnItLoadsAgain() throws Exception {
        useCache();
        // A one-element array, because a captured local must be effectively final, yet the route
        // lambda has to see the flag the test flips later.
        boolean[] down = {true};
        byte[] one = "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"id\":1,\"name\":\"高分榜\",\"sortOrder\":1}]}".getBytes("UTF-8");
        // While down[0] is true, every rankList request gets an empty 500 reply. Afterwards it
        // gets the single-ranking JSON held in one.
        HomeKit.server.route("api/ex/v3/ranking/rankList", r -> down[0]
                ? new BackendServer.Reply(500, "text/plain", new byte[0]) : new BackendServer.Reply(200, "application/json", one));
        FragmentRankPagerHost host = HomeKit.host(FragmentRankPagerHost.class);
        HomeKit.idleUntil(() -> HomeKit.texts(host.getView()).contains("加载失败，点击重试"));
        TextView error = null;
        // Finds the error line among the touchable views by its exact text, so the click below
        // goes to the view that carries the retry listener.
        for (View v : host.getView().getTouchables()) {
            if (v instanceof TextView && "加载失败，点击重试".equals(((TextView) v).getText().toString())) error = (TextView) v;
        }
        // Flipped before the click so that the retry request reaches the succeeding branch of the
        // route.
        down[0] = false;
        error.performClick();
        // One title means the retried load reached the server and built a tab from its reply.
        HomeKit.idleUntil(() -> titles(host).size() == 1);
        assertEquals(Arrays.asList("高分榜"), titles(host));
        // a fresh backend (with its own rankings) for the other tests
        HomeKit.stop();
        // Starts a new backend after the stop above, so later tests do not see the rankList route
        // that was replaced here.
        HomeKit.start();
    }

    /** The page cache on (config.system.cache) and empty. */
    private static void useCache() throws Exception {
        // Order matters: the app config is loaded before the page cache reads its settings from
        // it, and the stored data is cleared last so no earlier test's cached rankings remain.
        HomeKit.loadConfig();
        PageCacheConfigManager.INSTANCE.loadCacheConfig();
        DataStore.clearAll(null);
    }

    private static List<String> titles(FragmentRankPagerHost host) {
        // The anchor view holds the tab titles in display order, so its texts are the tab list.
        return HomeKit.texts(host.getView().findViewById(R.id.anchor_view));
    }

    @Test
    public void rankingTabsAreSortedAndShowTheirDramasInOrder() throws Exception {
        useCache();
        FragmentRankPagerHost host = HomeKit.host(FragmentRankPagerHost.class);
        // Waits on a drama name rather than on a tab, because the name only appears once a page's
        // list has loaded as well.
        HomeKit.idleUntil(() -> HomeKit.texts(host.getView()).contains("灌篮高手"));
        assertEquals(Arrays.asList("高分榜", "热播榜", "新片榜"), titles(host));
        // Picks the child fragment whose pager tag is named 高分榜. The cast assumes every child is a
        // FragmentRankingPagerList, and get() throws if no page matches.
        View page = host.getChildFragmentManager().getFragments().stream()
                .filter(f -> "高分榜".equals(((FragmentRankingPagerList) f).getPagerTag().name)).findFirst().get().getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Maps the adapter's items, in adapter order, to drama names, so the assertion checks both
        // the contents and the order.
        assertEquals(Arrays.asList("请回答1988", "灌篮高手", "漫长的季节"), ((BaseListHelper.CardAdapter) list.getAdapter())
                .getItems().stream().map(i -> ((DramaBean) i.data).getName()).collect(Collectors.toList()));
        // the next start shows the cached rankings, sorted too
        FragmentRankPagerHost again = HomeKit.host(FragmentRankPagerHost.class);
        // A second host over the same cache must show all three tabs again, and in sorted order.
        HomeKit.idleUntil(() -> titles(again).size() == 3);
        assertEquals(Arrays.asList("高分榜", "热播榜", "新片榜"), titles(again));
        // The saved ranking config keeps the same order, with ids 1, 2 and 3.
        List<ConfigRanking> saved = ConfigRanking.getRankingConfig();
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(saved.get(0).getId(), saved.get(1).getId(), saved.get(2).getId()));
    }

    @Test
    public void cachedRankingsShowFirstAndTheServersAnswerOnlyRefreshesTheCache() throws Exception {
        useCache();
        // Seeds the cache with one ranking before the host opens, so that the cached entry is what
        // gets shown first.
        PageCacheManager.INSTANCE.saveRankTabConfig("[{\"id\":1,\"name\":\"旧榜\",\"sortOrder\":1}]");
        // The count is taken before the host opens, so the check below counts only this host's
        // request, whatever earlier tests sent.
        int asked = HomeKit.server.hits("api/ex/v3/ranking/rankList");
        FragmentRankPagerHost host = HomeKit.host(FragmentRankPagerHost.class);
        // The server's answer has landed once the cache holds 热播榜, a ranking that only the server
        // returns.
        HomeKit.idleUntil(() -> PageCacheManager.INSTANCE.getRankTabConfig().contains("热播榜"));
        // Exactly one request was made, yet the tabs still show only the cached 旧榜. The answer
        // therefore refreshed the cache without rebuilding the tabs.
        assertEquals(asked + 1, HomeKit.server.hits("api/ex/v3/ranking/rankList"));
        assertEquals(Arrays.asList("旧榜"), titles(host));
    }
}
