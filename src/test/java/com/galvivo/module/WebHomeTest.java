/*
 * Tests the web home tab of MainTabActivity and its cards against a BackendServer this class
 * starts itself, with app.server.url pointing at it. The first test opens the tab tagged f4 and
 * checks the clock, site grid and hot words. It follows each entry to the activity it starts, then
 * adds a favourite through FavoriteAddDialog, opens it and deletes it. The second builds
 * WebGridCardImpl from a set config. Local helpers load config, idle the main looper with a real
 * sleep between rounds, and search views for an exact text.
 */
package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.views.FavoriteAddDialog;
import com.llktkzhic.android.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import config.ConfigManager;
import i4.FavoriteItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * The web home tab (job 1 of the browser part), reached as the remote tab config names it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHomeTest {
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
    public void theWebTabShowsClockSitesHotWordsAndSavesAFavourite() throws Exception {
        // Empties the FavoriteItem table, so the only favourite card found later is the one this
        // test adds.
        SQLite.delete().from(FavoriteItem.class).execute();
        loadConfig();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // Forgets dialogs shown while the main screen was set up, so getLatestDialog below returns
        // the favourite dialog.
        ShadowDialog.reset();
        View tab = main.findViewById(R.id.layout_tabs).findViewWithTag("f4");
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // Polls until the tab has inflated layout_home; null comes back if it never does.
        WebHomeLayout home = idleUntil(main, R.id.layout_home);
        idle();

        assertTrue(((TextView) home.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.tv_date)).getText().toString().contains("月"));
        ViewGroup grid = home.findViewById(R.id.grid_layout);
        assertEquals(8, grid.getChildCount());
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.hot_search_layout)).getChildCount());

        // a site opens in the browser
        grid.getChildAt(0).performClick();
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.baidu.com", opened.getStringExtra("url"));

        home.findViewById(R.id.layout_search).performClick();
        // Each getNextStartedActivity call takes one intent off the queue. The search box starts
        // an activity without a url extra, while a hot word passes its own text as the url.
        assertNull(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        ((ViewGroup) home.findViewById(R.id.hot_search_layout)).getChildAt(1).performClick();
        assertEquals("三体", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.iv_history).performClick();
        assertEquals(ActivityWebHistory.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // "添加收藏夹": empty, then no scheme, then a link
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The add-favourite card is the last item; scrolling there lets the RecyclerView lay it
        // out so findText can reach it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        findText(home, main.getString(R.string.web_home_add_favorite)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FavoriteAddDialog);
        View submit = dialog.findViewById(R.id.tv_btn_submit);
        EditText input = dialog.findViewById(R.id.edit_content);
        submit.performClick();
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("example.org");
        submit.performClick();
        assertEquals("链接必须以http或https开头！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The stored key below shows that the surrounding spaces are trimmed and the case of the
        // path is kept.
        input.setText(" https://example.org/Page ");
        submit.performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(app.history.WebFavoriteDao.getByKey("https://example.org/Page"));
        for (int i = 0; i < 100 && findText(home, "https://example.org/Page") == null; i++) {
            idle();
        }
        View card = findText(home, "https://example.org/Page");
        // Climbs from the matching TextView to the WebFavoriteCardImpl that holds it; the card's
        // click and its close icon are used below.
        while (!(card instanceof WebFavoriteCardImpl)) {
            card = (View) card.getParent();
        }
        card.performClick();
        idle();
        assertEquals("https://example.org/Page", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // its close icon deletes it and the list drops it
        card.findViewById(R.id.iv_close).performClick();
        assertNull(app.history.WebFavoriteDao.getByKey("https://example.org/Page"));
        // The row leaves the list asynchronously, so the looper is run for up to 100 rounds until
        // the text is gone.
        for (int i = 0; i < 100 && findText(home, "https://example.org/Page") != null; i++) {
            idle();
        }
        assertNull(findText(home, "https://example.org/Page"));
        controller.destroy();
    }

    @Test
    public void theSiteGridShowsTheOpenSitesOfTheConfig() throws Exception {
        server.setConfig("config.web.home", "[{\"name\":\"A\",\"url\":\"http://a.test\",\"open\":1},"
                + "{\"name\":\"B\",\"url\":\"http://b.test\",\"open\":0}]");
        loadConfig();
        // The grid is checked only after the config changes again. Its single child shows it was
        // filled when built, keeping A (open 1) and leaving out B (open 0).
        ViewGroup grid = new WebGridCardImpl(RuntimeEnvironment.getApplication()).findViewById(R.id.grid_layout);
        server.setConfig("config.web.home", null);
        loadConfig();
        assertEquals(1, grid.getChildCount());
        assertNotNull(findText(grid, "A"));
    }

    /**
     * Unlike HomeKit.loadConfig, it sets no device id and does not run the main looper. It only
     * sleeps, up to 250 rounds of 20 ms, while the fetch is in progress, and does not fail if the
     * fetch never ends.
     */
    private static void loadConfig() throws InterruptedException {
        ConfigManager.getInstance().fetchConfigs(null);
        for (int i = 0; i < 250 && ConfigManager.getInstance().isLoading(); i++) {
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T idleUntil(MainTabActivity main, int id) throws InterruptedException {
        for (int i = 0; i < 100 && main.findViewById(id) == null; i++) {
            idle();
        }
        return (T) main.findViewById(id);
    }

    /**
     * The sleep gives background threads time to post their results; idleFor then runs them and
     * advances the looper clock by 50 ms for delayed posts.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Searches depth first and returns the first exact match. Unlike HomeKit.texts, it also looks
     * inside hidden views, so null means no view holds the text at all.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
