package com.galvivo.points;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.user.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.ConfigManager;
import stubs.server.BackendServer;
import stubs.server.PointsApi;

/**
 * What the points tests share: the backend stand-in, a device signed in as at the start, waiting
 * for answers, opening the screens the app starts and reading what they show.
 */
final class PointsRun {
    static BackendServer server;
    static PointsApi points;
    private static ActivityController<MainTabActivity> main;

    private PointsRun() {
    }

    static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("app.server.url", server.start());
        points = PointsApi.of(server);
    }

    static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * The start: splash to the main tabs, which sign the device in; returns the account's unicode.
     * The main screen stays open until stopApp.
     */
    static String startApp() throws Exception {
        // the device signed in before (one sign-in, so no two answers race for the token)
        UserProvider user = UserProvider.getInstance();
        user.logout();
        user.requestLoginByUncode(user.getUnicodeOrCreate(), false, null);
        waitFor(() -> user.isLogin() && user.getUserInfo() != null);
        main = com.galvivo.module.HomeKit.startApp();
        ConfigManager.getInstance().fetchConfigs(null);
        waitFor(() -> !ConfigManager.getInstance().isLoading());
        settle();
        return user.getUnicodeOrCreate();
    }

    /** The main tabs screen of the start. */
    static Activity mainScreen() {
        return main.get();
    }

    /** Closes the main screen of startApp (once); the test classes call it after each test. */
    static void stopApp() {
        if (main != null) {
            main.destroy();
            main = null;
        }
    }

    static void waitFor(BooleanSupplier condition) {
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

    /** Lets the requests in flight answer. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, opened (null when it started none). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openStarted() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        settle();
        return controller;
    }

    /** The texts shown under view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
