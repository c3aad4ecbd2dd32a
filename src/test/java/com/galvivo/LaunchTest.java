/*
 * Drives the app's start-up against a local BackendServer, whose URL reaches the app through the
 * app.server.url system property. The property is set once before any test and cleared after all
 * of them. The tests cover the splash-to-tabs path with its unread, category and re-sign-in
 * requests, an encrypted security query that the server reads back, back presses on the splash and
 * on the main tabs, and the clear-cache version taken from config. Background network threads run
 * in real time, but the main looper moves only when idled, so most waits pair a 20 ms sleep with a
 * looper idle, capped at a fixed number of rounds.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.ResponseDecodeManager;

import config.ConfigManager;
import e7.PluginConfigs;
import l5.HttpClient;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.BackendServer;

/**
 * The start, through MaxApplication from the manifest, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One server serves every test in the class, so a route replaced in one test is put back in a
     * finally block before the next test runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        // start() yields the base URL, which is placed in the property before any test creates an
        // activity.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so that later test classes in the same JVM start without this server's URL;
        // NoServerTest relies on having none.
        System.clearProperty("app.server.url");
    }

    @Test
    public void splashOpensTheMainTabsAndA401SignsTheDeviceInAgain() throws Exception {
        ActivityController<MainTabActivity> controller = com.galvivo.module.HomeKit.startApp();
        MainTabActivity main = controller.get();
        assertNotNull(main.findViewById(R.id.layout_tabs));
        // Up to 250 rounds of 20 ms, about 5 s of real time, until the server reports an account,
        // that is, until the device sign-in has reached it.
        for (int i = 0; i < 250 && server.accountCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("unread asked", server.hits("api/ex/v3/message/unRead") > 0);
        // The home categories come from a security API: encrypted by the server, decoded here.
        assertNotNull(PreloadManager.INSTANCE.getCurrentCateList());
        assertFalse(PreloadManager.INSTANCE.getCurrentCateList().isEmpty());
        // Exactly one account after start-up, even though more than one sign-in request is allowed
        // further down.
        assertEquals(1, server.accountCount());
        // The home interstitial (the ad stand-in's placeholder) lies over the main screen.
        assertNotNull(main.findViewById(R.id.ad_placeholder_body));

        // The sign-in asks again what failed before it: the Mine tab shows the unread dot, and
        // with the tasks known a share reports its task.
        List<String> again = Arrays.asList("POST /api/ex/v3/message/unRead 200",
                "POST /api/ex/v3/integral/userPowerList 200", "POST /api/ex/v3/task/list 200");
        // containsAll compares whole log lines, so the method, the path and the 200 status must
        // all match for each of the three requests.
        for (int i = 0; i < 250 && !server.requestLog().containsAll(again); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requestLog().containsAll(again));
        // Each 401 signs in at most once; the new token leaves the requests still in flight valid.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        long unauthorized = server.requestLog().stream().filter(line -> line.endsWith(" 401")).count();
        int signIns = server.hits("api/ex/v3/user/loginByUncode");
        // With 3 logged 401s, 1 to 3 sign-ins pass and 4 fail; with no 401 at all the check fails
        // even for 0 sign-ins.
        assertTrue(signIns + " sign-ins for " + unauthorized + " 401s", signIns >= 1 && signIns <= unauthorized);
        // Tab views carry the same tags as their fragments, so "f1" here is the fragment looked up
        // by that tag below.
        main.findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dot = main.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.v_msg);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Finishing the share task must send one integral report; this loop only sleeps and does
        // not idle the main looper.
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.SHARE);
        for (int i = 0; i < 250 && server.hits("api/ex/v3/integral/report") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.hits("api/ex/v3/integral/report"));
        controller.destroy();
    }

    @Test
    public void aSecurityApiQueryTravelsEncryptedAndTheServerReadsItBack() {
        Map<String, String> seen = new ConcurrentHashMap<>();
        // The handler records the parameters the server decoded. It writes from the server's
        // thread while the test reads, hence the concurrent map.
        server.route("api/ex/v3/security/drama/list", r -> {
            seen.putAll(r.params);
            return new BackendServer.Reply(200, "application/json", "{\"code\":200}".getBytes());
        });
        // Initialised before the request is sent, since the query is expected to travel encrypted.
        ResponseDecodeManager.INSTANCE.initSecurityConfig();
        Map<String, String> query = new HashMap<>();
        query.put("typeId", "2");
        // blockingFirst waits for the first emission, so the route has already run when the
        // asserts read the map.
        HttpClient.getInstance().get("api/ex/v3/security/drama/list", query, new HashMap<>()).blockingFirst();
        assertEquals("2", seen.get("typeId"));
        // The server sees typeId in plain form and no parameter named q.
        assertFalse(seen.containsKey("q"));
    }

    @Test
    public void backOnTheSplashWhileItWaitsForTheConfigOpensNothingLater() throws Exception {
        // Settings.Secure has no Android ID under Robolectric until one is put here.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        // config[0] holds what route returns. The wrapper delegates to it after a 2 s sleep, and
        // the finally block puts it back.
        BackendServer.Route[] config = {null};
        config[0] = server.route("api/ex/v3/config/list", r -> {
            Thread.sleep(2000);
            return config[0].handle(r);
        });
        try {
            // The config fetch starts before the splash, so the splash finds it still loading.
            ConfigManager.getInstance().fetchConfigs(null);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(splash.get().isFinishing());
            splash.pause().stop().destroy();
            // Waits up to about 6 s of real time for the slowed fetch to end. The next 300 rounds
            // then move app time on by 30 s, in 100 ms steps, so any delayed activity start would
            // have fired.
            for (int i = 0; i < 300 && ConfigManager.getInstance().isLoading(); i++) {
                Thread.sleep(20);
            }
            for (int i = 0; i < 300; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.route("api/ex/v3/config/list", config[0]);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // The first back press only shows the exit toast and leaves the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.sys_toast_exit_waring)));
        assertFalse(main.isFinishing());
        // No app time is advanced between the two presses, so the second one falls well within the
        // two-second window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        controller.destroy();
    }

    @Test
    public void eachEntryIntoTheAppAppliesANewClearCacheVersionOnce() throws Exception {
        // The version is expected to stay the same while the clear-cache config is unchanged, and
        // to change once cacheItem changes.
        server.setConfig("config.system.clearCache", "{\"enabled\":true,\"cacheItem\":[\"home\"]}");
        String first = versionAfterEntry();
        assertFalse(first.isEmpty());
        // A second entry with the same config yields the same version, so a version is applied
        // only once.
        assertEquals(first, versionAfterEntry());
        server.setConfig("config.system.clearCache", "{\"enabled\":true,\"cacheItem\":[\"rank\"]}");
        String second = versionAfterEntry();
        assertFalse(second.isEmpty());
        assertFalse(first.equals(second));
    }

    /** Enters the app (a main screen opens and closes) and returns the applied clear-cache version. */
    private static String versionAfterEntry() throws Exception {
        // Counting config requests first makes the loop wait for a fresh request caused by this
        // entry, not an earlier one.
        int before = server.hits("api/ex/v3/config/list");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        for (int i = 0; i < 250 && server.hits("api/ex/v3/config/list") == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the request arrives, this waits for the loading flag to clear.
        for (int i = 0; i < 250 && ConfigManager.getInstance().isLoading(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs any main-thread callbacks of the finished load before the version is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // The empty default makes "no version applied" show up as an empty string, which the
        // caller asserts against.
        return PluginConfigs.getInstance().getString("clear_cache_version", "");
    }
}
