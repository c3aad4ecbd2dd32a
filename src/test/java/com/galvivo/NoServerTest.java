/*
 * Runs with no BackendServer started, so the splash either has no server URL or, in one test, a
 * URL set only for that test with no active network. Both cases lead to ServerErrorActivity. The
 * debug-screen test needs no server.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galvivo.module.personal.ServerErrorActivity;
import com.llktkzhic.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import overlay.OverlayController;
import v5.ServerConfig;

/**
 * Without a server URL (no app.server.url, empty server_url) the splash opens the server error
 * screen, where back ends the app; so does a known server without a network; and the debug screen, which needs no server.
 */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {

    @Test
    public void withoutAServerTheSplashOpensTheErrorScreenAndBackThereEndsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One second of app time lets the splash's delayed work start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ServerErrorActivity.class.getName(), next.getComponent().getClassName());

        // The error screen is built from the captured intent, so it receives the splash's extras.
        ServerErrorActivity error = Robolectric.buildActivity(ServerErrorActivity.class, next).setup().get();
        error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(error.isFinishing());
    }

    @Test
    public void withAServerButNoNetworkTheSplashOpensTheErrorScreen() {
        // load() makes ServerConfig read the property again; only the missing network matters
        // here.
        System.setProperty(ServerConfig.PROPERTY_SERVER_URL, "http://127.0.0.1:9/");
        try {
            ServerConfig.getInstance().load();
            ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // A null active network makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            // No idle follows setup, so the next assert sees an activity started during setup()
            // itself.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ServerErrorActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.clearProperty(ServerConfig.PROPERTY_SERVER_URL);
            // The property is cleared and then reloaded, so later tests see no server again.
            ServerConfig.getInstance().load();
        }
    }

    @Test
    public void debugScreenHidesTheBannerAndSaysWhenNoP2pComponentIsRegistered() {
        ActivityTest screen = Robolectric.buildActivity(ActivityTest.class).setup().get();
        screen.findViewById(R.id.btn_click).performClick();
        // The first button hides the overlay's banner.
        assertEquals(View.GONE, OverlayController.of(screen).binding.bannerView.getVisibility());
        screen.findViewById(R.id.btn_click_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second button's toast is shown only after the main looper runs.
        assertTrue(ShadowToast.showedToast("p2p组件未注册"));
    }
}
