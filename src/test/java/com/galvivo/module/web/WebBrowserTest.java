/*
 * Drives the in-app browser screen, its history screen and its found-resources popup under
 * Robolectric, against a local backend whose search-engine config each test sets as needed. The
 * backend is started once per class and torn down after the last test, with the engine config
 * cleared and reloaded first. Before each test the history, favourite and note tables are emptied
 * and no engine is saved. Since no page really loads, the tests call the WebView's client
 * callbacks and JavaScript interface by hand. Between steps, `idle` sleeps and then advances the
 * main looper so that background work can post its results.
 */
package com.galvivo.module.web;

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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.utils.SharedPrefsHelper;
import com.llktkzhic.android.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.history.WebSearchHistoryDao;
import app.history.WebFavoriteDao;
import app.history.WebHistoryDao;
import c6.ServiceLocator;
import config.ConfigManager;
import i4.FavoriteItem;
import i4.HistoryItem;
import i4.NoteRecord;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import stubs.server.BackendServer;

/**
 * The in-app browser: browsing (job 2), its history screen (job 3) and the video resources it
 * finds on a page (job 4). Pages do not load in Robolectric's WebView: its callbacks are driven
 * with the URLs a page would give.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    /**
     * Two engines with a {keyword} placeholder: S1 takes it as a query parameter and S2 as a path
     * segment. S2 has isDefault 1, so it is the engine shown when none is saved, as the first test
     * checks.
     */
    private static final String ENGINES = "[{\"name\":\"S1\",\"url\":\"http://s1.test/?q={keyword}\",\"isDefault\":0},"
            + "{\"name\":\"S2\",\"url\":\"http://s2.test/s/{keyword}\",\"isDefault\":1}]";
    /**
     * Shared by every test in the class; it is created in startBackend and stopped in stopBackend.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        // start() returns the server's base address, which is published as a system property
        // before any test builds an activity.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Clears the engine list and reloads the config so that the cleared value takes effect in
        // ConfigManager before the server stops.
        server.setConfig("config.web.search", null);
        loadConfig();
        SharedPrefsHelper.getInstance().putString("web_search_engine", null);
        server.stop();
        System.clearProperty("app.server.url");
    }

    @Before
    public void emptyTables() {
        // Every test starts with no history, favourites or notes, so counts such as "2 rows"
        // depend only on what the test itself does.
        SQLite.delete().from(HistoryItem.class).execute();
        SQLite.delete().from(FavoriteItem.class).execute();
        SQLite.delete().from(NoteRecord.class).execute();
        // With no saved engine, the one marked isDefault is used.
        SharedPrefsHelper.getInstance().putString("web_search_engine", null);
    }

    @Test
    public void anAddressOrASearchIsBrowsedAndEachPageStartRecorded() throws Exception {
        // The config has to be loaded before the activity is built, or the activity would not see
        // the two engines.
        server.setConfig("config.web.search", ENGINES);
        loadConfig();
        ActivityController<ActivityWeb> controller = Robolectric.buildActivity(ActivityWeb.class).setup();
        ActivityWeb web = controller.get();
        HiveWebView view = web.findViewById(R.id.web_view);
        ShadowWebView webView = shadowOf(view);
        EditText input = web.findViewById(R.id.edit_url);
        assertTrue(input.hasFocus());
        assertEquals("S2", text(web, R.id.tv_serach_name));

        // Submitting the empty field must show the toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());

        input.setText("三体 & co");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword is UTF-8 percent-encoded into S2's path: the two Chinese characters become
        // six %XX bytes, the space becomes %20 (not "+") and the & becomes %26.
        assertEquals("http://s2.test/s/%E4%B8%89%E4%BD%93%20%26%20co", webView.getLastLoadedUrl());
        // The saved preference is the engine's URL template, not its name.
        assertEquals("http://s2.test/s/{keyword}", SharedPrefsHelper.getInstance().getString("web_search_engine", null));
        // Search history keeps the keyword as it was typed, not in its encoded form.
        assertEquals("三体 & co", WebSearchHistoryDao.getRecentList(5).get(0).getKeyword());

        input.setText("www.Example.org/A");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://www.Example.org/A", webView.getLastLoadedUrl());
        WebViewClient client = webView.getWebViewClient();
        // Each onPageStarted records a history row, and pushEntryToHistory gives the shadow a
        // back/forward list for the back and next buttons used later.
        client.onPageStarted(view, "http://www.Example.org/A", null);
        webView.pushEntryToHistory("http://www.Example.org/A");
        client.onPageStarted(view, "http://www.Example.org/B", null);
        webView.pushEntryToHistory("http://www.Example.org/B");
        List<HistoryItem> history = WebHistoryDao.getRecentList(10);
        assertEquals(2, history.size());
        // Rows come newest first, so B, which started last, is at index 0.
        assertEquals("http://www.Example.org/B", history.get(0).getUrl());
        // The sleep gives the revisit of A a later time than B's record, so the ordering cannot
        // tie.
        Thread.sleep(5);
        client.onPageStarted(view, "http://www.Example.org/A", null);
        history = WebHistoryDao.getRecentList(10);
        // A revisit updates A's existing row instead of adding one: there are still 2 rows, and A
        // is now first.
        assertEquals(2, history.size());
        assertEquals("http://www.Example.org/A", history.get(0).getUrl());
        // This makes B the current page for the favourite checks below.
        client.onPageStarted(view, "http://www.Example.org/B", null);

        // the favourite toggle keeps the page's own address
        View favorite = web.findViewById(R.id.iv_favorite);
        favorite.performClick();
        // The favourite is stored under B's URL, and the star is shown as selected.
        assertNotNull(WebFavoriteDao.getByKey("http://www.Example.org/B"));
        assertTrue(favorite.isSelected());
        webView.getWebChromeClient().onReceivedTitle(view, "Page B");
        // A title that arrives after favouriting renames the stored favourite and replaces the
        // text in the address bar.
        assertEquals("Page B", WebFavoriteDao.getByKey("http://www.Example.org/B").getName());
        assertEquals("Page B", text(web, R.id.text_url));
        favorite.performClick();
        // A second click removes the favourite and clears the selection.
        assertNull(WebFavoriteDao.getByKey("http://www.Example.org/B"));
        assertFalse(favorite.isSelected());

        web.findViewById(R.id.iv_back).performClick();
        // The back button calls goBack exactly once.
        assertEquals(1, webView.getGoBackInvocations());
        // After going back, the next button is drawn at full alpha; the tolerance is zero.
        assertEquals(1.0f, web.findViewById(R.id.iv_next).getAlpha(), 0f);
        web.findViewById(R.id.iv_next).performClick();
        assertEquals(1, webView.getGoForwardInvocations());
        web.findViewById(R.id.iv_right).performClick();
        // iv_right loads the current address, B, again.
        assertEquals("http://www.Example.org/B", webView.getLastLoadedUrl());
        web.findViewById(R.id.iv_home).performClick();
        // The home button empties the input field.
        assertEquals("", input.getText().toString());
        controller.destroy();
    }

    /**
     * The url extra "三体" is not an address, so the activity searches it with the default engine
     * when it opens.
     */
    @Test
    public void aPickedEngineIsSavedAndSearchesTheKeywordAgain() throws Exception {
        server.setConfig("config.web.search", ENGINES);
        loadConfig();
        ActivityController<ActivityWeb> controller = Robolectric.buildActivity(ActivityWeb.class,
                new Intent().putExtra("url", "三体")).setup();
        ActivityWeb web = controller.get();
        web.findViewById(R.id.layout_serach_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker dialog lists engines by name, and find matches the row whose text ends with
        // "S1".
        find(dialog.getWindow().getDecorView(), "S1").performClick();
        assertEquals("S1", text(web, R.id.tv_serach_name));
        // Picking S1 runs the intent's keyword again through S1's template, this time as the q
        // parameter.
        assertEquals("http://s1.test/?q=%E4%B8%89%E4%BD%93", shadowOf((HiveWebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        controller.destroy();

        ActivityController<ActivityWeb> again = Robolectric.buildActivity(ActivityWeb.class).setup();
        // A fresh activity with no extras shows S1, so the choice comes from the saved preference
        // rather than from the earlier activity.
        assertEquals("S1", text(again.get(), R.id.tv_serach_name));
        again.destroy();
    }

    @Test
    public void theHistoryListsVisitedPagesReopensOneAndClearsAfterConfirm() throws Exception {
        // touchRecord writes the rows directly, with no browser open.
        WebHistoryDao.touchRecord("http://a.test/1");
        WebHistoryDao.touchRecord("http://a.test/2");
        ActivityController<ActivityWebHistory> controller = Robolectric.buildActivity(ActivityWebHistory.class).setup();
        ActivityWebHistory screen = controller.get();
        // The list fills asynchronously, so the test idles until the row for page 1 appears.
        View page = waitFor(screen.findViewById(R.id.web_history_layout), "http://a.test/1");
        assertNotNull(find(screen.findViewById(R.id.web_history_layout), "http://a.test/2"));
        ((View) page.getParent()).performClick();
        // With no browser open, tapping a row starts ActivityWeb with the row's URL as the "url"
        // extra.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://a.test/1", opened.getStringExtra("url"));
        // The history screen finishes itself after handing off the URL.
        assertTrue(screen.isFinishing());

        screen.findViewById(R.id.tv_btn_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(find(confirm.getWindow().getDecorView(), "确认清空记录？"));
        // Only the confirm button empties the table; opening the dialog alone does not.
        confirm.findViewById(R.id.tv_confirm_ok).performClick();
        assertTrue(WebHistoryDao.getRecentList(10).isEmpty());
        // The emptied list is drawn asynchronously; up to 100 idles (each about a 20 ms sleep plus
        // 50 ms of looper time) wait for the row to disappear.
        for (int i = 0; i < 100 && find(screen.findViewById(R.id.web_history_layout), "http://a.test/2") != null; i++) {
            idle();
        }
        assertNull(find(screen.findViewById(R.id.web_history_layout), "http://a.test/2"));
        controller.destroy();
    }

    @Test
    public void aHistoryTapReachesTheOpenBrowser() throws Exception {
        // The browser is opened before the history screen, which changes where a tap goes.
        ActivityController<ActivityWeb> browser = Robolectric.buildActivity(ActivityWeb.class).setup();
        WebHistoryDao.touchRecord("http://a.test/3");
        ActivityController<ActivityWebHistory> controller = Robolectric.buildActivity(ActivityWebHistory.class).setup();
        View page = waitFor(controller.get().findViewById(R.id.web_history_layout), "http://a.test/3");
        ((View) page.getParent()).performClick();
        // With a browser already open, the tap starts no activity; the URL goes to that browser's
        // WebView instead.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("http://a.test/3", shadowOf((HiveWebView) browser.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        controller.destroy();
        browser.destroy();
    }

    @Test
    public void videoResourcesOnAPageAreOfferedAndAVideoLinkIsNotOpenedAsAPage() throws Exception {
        // The URL extra is an address, so it is loaded directly.
        ActivityController<ActivityWeb> controller = Robolectric.buildActivity(ActivityWeb.class,
                new Intent().putExtra("url", "http://v.test/")).setup();
        ActivityWeb web = controller.get();
        HiveWebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page has to be started before its HTML is processed, so the resources found belong
        // to this page.
        client.onPageStarted(view, "http://v.test/", null);
        ((WebCallbackHub) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(
                "<a href=\"http://v.test/films/one.mp4\">1</a><a href='magnet:?xt=urn:btih:abc'>2</a><a href=\"http://v.test/x.html\">3</a>");
        // Idling lets the parse result reach the popup.
        idle();
        ViewGroup pop = web.findViewById(R.id.pop_layout);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // Of the three links, the .mp4 and the magnet link count as resources and the .html link
        // does not, which gives "资源(2)".
        assertNotNull(find(pop, "资源(2)"));

        // A video link is not opened as a page: the client returns true, shows the toast and adds
        // the link to the popup.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://v.test/films/two.m3u8"));
        assertEquals("点击右侧可下载播放！", ShadowToast.getTextOfLatestToast());
        // find matches on the end of the text, so this works whether the row shows the full URL or
        // only the file name.
        View offered = find(pop, "two.m3u8");
        offered.performClick();
        // Tapping an offered video opens the landscape player with that URL.
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(HorizontalPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://v.test/films/two.m3u8", play.getStringExtra("url"));

        client.onPageStarted(view, "http://v.test/next", null);
        // Starting a new page hides the popup of the previous one.
        assertEquals(View.GONE, pop.getVisibility());
        controller.destroy();
    }

    @Test
    public void anOfferedVideoIsDownloadedByAriaAndAMagnetLinkByTheThunderPlugin() throws Exception {
        Aria.init(RuntimeEnvironment.getApplication());
        // Gives the external files directory reported storage of 4,000,000 blocks, with 1,000,000
        // free and 1,000,000 available, so the download has free space to check against.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 4_000_000, 1_000_000, 1_000_000);
        // The provider is registered by class name so that getService(IThunderProvider.class)
        // below finds it.
        ServiceLocator.getInstance().register("com.galvivo.thunder.ThunderProvider");
        ActivityController<ActivityWeb> controller = Robolectric.buildActivity(ActivityWeb.class,
                new Intent().putExtra("url", "http://v.test/")).setup();
        ActivityWeb web = controller.get();
        HiveWebView view = web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://v.test/", null);
        // The video is served by the local backend, so Aria can finish a real download.
        String video = server.getBaseUrl() + "media/101/srcA/1.mp4";
        ((WebCallbackHub) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(
                "<a href=\"" + video + "\">1</a><a href='magnet:?xt=urn:btih:abc'>2</a>");
        idle();
        ViewGroup pop = web.findViewById(R.id.pop_layout);

        ((ViewGroup) find(pop, "1.mp4").getParent()).getChildAt(1).performClick();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        // Up to 300 idles wait for the download to reach the completed list.
        for (int i = 0; i < 300 && AriaDownloadHandler.getInstance().getCompletedList().isEmpty(); i++) {
            idle();
        }
        assertEquals(video, AriaDownloadHandler.getInstance().getCompletedList().get(0).getUrl());

        ((ViewGroup) find(pop, "magnet:?xt=urn:btih:abc").getParent()).getChildAt(1).performClick();
        // A magnet link goes to the thunder provider as a task instead of to Aria.
        IThunderProvider thunder = ServiceLocator.getInstance().getService(IThunderProvider.class);
        assertEquals("magnet:?xt=urn:btih:abc", thunder.queryTask().get(0).getTaskUrl());
        // The app then opens the download screen that hosts FragmentThunder, named in the
        // "fragment_class" extra.
        assertEquals(FragmentThunder.class.getName(), shadowOf(web).getNextStartedActivity().getStringExtra("fragment_class"));
        controller.destroy();
    }

    /**
     * Starts a config fetch and polls isLoading up to 250 times at 20 ms (about 5 s); it returns
     * even if loading never finishes.
     */
    private static void loadConfig() throws InterruptedException {
        ConfigManager.getInstance().fetchConfigs(null);
        for (int i = 0; i < 250 && ConfigManager.getInstance().isLoading(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * Idles up to 100 times until a matching view appears; if none ever does, it returns null
     * instead of failing.
     */
    private static View waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100 && find(root, text) == null; i++) {
            idle();
        }
        return find(root, text);
    }

    /**
     * The sleep gives background threads time to post their results, and idleFor then runs
     * everything due on the main looper within 50 ms of clock.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search that returns the first TextView, in child order, whose text ends with
     * the given string, hidden views included; it returns null when there is no match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
