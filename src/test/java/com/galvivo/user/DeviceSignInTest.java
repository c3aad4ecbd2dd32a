/*
 * Checks sign-in by device code against a BackendServer that is started fresh for each test, with
 * ServerConfig pointed at it through a system property. The test registers itself on EventBus and
 * records the code of each NetExceptionEvent. While logged out, a call to the unread-message
 * endpoint must post 401. The test then signs in with the device code, expects a token and one
 * account on the server, and repeats the call, whose body must now carry code 200.
 */
package com.galvivo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.utils.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import l5.HttpClient;
import network.NetExceptionEvent;
import network.RxSchedulers;
import stubs.server.BackendServer;
import v5.ServerConfig;

import com.galvivo.utils.WeakRefSubscriber;

/**
 * Sign-in by device code against the backend stand-in, and the silent re-sign-in signal: a request
 * refused with HTTP 401 is posted as NetExceptionEvent (MainTabActivity answers it).
 * MaxApplication is not in the build yet, so a plain Application hosts the app's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceSignInTest {
    private BackendServer server;
    private final List<Integer> netErrors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The property is set before load() so that the config picks up the local server's URL.
        System.setProperty(ServerConfig.PROPERTY_SERVER_URL, server.start());
        AppContext.init(RuntimeEnvironment.getApplication());
        ServerConfig.getInstance().load();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops the bus from calling this instance after the test, and clearing the
        // property leaves the next setUp to set its own URL.
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty(ServerConfig.PROPERTY_SERVER_URL);
    }

    @Subscribe
    public void onNetExceptionEvent(NetExceptionEvent event) {
        // Codes are appended in the order they are posted, so get(0) is the first failure seen.
        netErrors.add(event.getCode());
    }

    @Test
    public void signsInByDeviceCodeAndA401IsPostedForTheSilentSignIn() {
        UserProvider user = UserProvider.getInstance();
        // Logging out first ensures there is no token, so the first unread call must be refused.
        user.logout();
        // A one-element array lets the anonymous subscriber write the response body where the test
        // can read it.
        String[] unread = new String[1];
        fetchUnread(unread);
        waitFor(() -> !netErrors.isEmpty());
        assertEquals(Integer.valueOf(401), netErrors.get(0));

        // Signs in with the code from getUnicodeOrCreate; the wait ends when isLogin turns true.
        user.requestLoginByUncode(user.getUnicodeOrCreate(), false, null);
        waitFor(user::isLogin);
        assertNotNull(user.getUserToken());
        // A single account on the server shows that the sign-in created it.
        assertEquals(1, server.accountCount());

        fetchUnread(unread);
        waitFor(() -> unread[0] != null);
        // The body doubles as the assertion message, so a failure prints what came back.
        assertTrue(unread[0], unread[0].contains("\"code\":200"));
    }

    /**
     * Posts empty maps to the unread endpoint; only onSuccess is overridden, so into[0] stays null
     * unless a reply arrives.
     */
    private void fetchUnread(String[] into) {
        HttpClient.getInstance().post("/api/ex/v3/message/unRead", new HashMap<>(), new HashMap<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new WeakRefSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        into[0] = s;
                    }
                });
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so posted callbacks run, and
     * sleeping 20 ms so network threads can progress; the last check fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
