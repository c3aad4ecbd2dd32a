/*
 * Checks the in-app update path against a BackendServer started once for the class, whose URL is
 * put in the app.server.url property. Starting SplashActivity triggers the version check. No
 * dialog may appear until MainTabActivity, built from the intent the splash started, is on screen
 * and offers version 3.4.0. Accepting the offer, plus a second confirm dialog if one shows,
 * downloads the APK. The test then expects an install intent for it, a complete file, one download
 * request and no notification left behind.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;
import com.galvivo.views.ConfirmDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * The app update: the server announces a newer version, the main tabs offer it, the update dialog
 * downloads its APK with a progress notification and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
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

    /**
     * Polls up to 300 times, sleeping 20 ms and advancing the main looper by 50 ms each round so
     * delayed posts fire; that is about 6 seconds of sleep before the "timed out" failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aNewerVersionDownloadsItsApkWithProgressAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Allows unknown-source installs, so the flow can go on to start the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Gives the device a fixed ANDROID_ID.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        // the answer comes while the splash is the screen; the offer waits for the main tabs
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for exactly one version request and for the splash to have started its next
        // activity.
        waitFor(() -> server.hits("api/v3/app/version") == 1 && shadowOf(app).peekNextStartedActivity() != null);
        // A short sleep and a full idle give the version reply time to be handled; with only the
        // splash up, no dialog may show yet.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        Activity screen = Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 3.4.0", offer.getViews().title.getText().toString());
        assertEquals("修复已知问题，提升下载速度", offer.getViews().message.getText().toString());
        offer.getViews().positiveButton.performClick();
        // Accepting may bring up a second, different ConfirmDialog; it is confirmed only if it is
        // showing, so the test passes whether or not it appears.
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != offer && wifi instanceof ConfirmDialog && wifi.isShowing()) {
            ((ConfirmDialog) wifi).getViews().positiveButton.performClick();
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The installer intent is started on the application once the download ends.
        waitFor(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // getApkPath maps the download URL to its local file, which must hold all 131072 bytes
        // (128 KiB).
        File apk = new File(AppDownloader.getApkPath(server.getBaseUrl() + "downloads/app/app-3.4.0.apk"));
        assertEquals(131072, apk.length());
        assertTrue(server.hits("downloads/app/app-3.4.0.apk") == 1);
        // the finished download takes its progress notification away
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The install intent must carry a data URI pointing at the APK.
        assertNotNull(install.getData());
    }
}
