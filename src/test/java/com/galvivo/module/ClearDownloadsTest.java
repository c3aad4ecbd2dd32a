/*
 * Checks that the Settings clear-cache action cancels Aria downloads and deletes their files, even
 * when the Settings screen is destroyed part-way through. One download from the local
 * BackendServer is completed first. Settings is then opened through FragmentSetting.start and the
 * clear is confirmed. The screen is torn down before the results are polled.
 */
package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.views.ConfirmDialog;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * Job 6: clearing the cache in Settings cancels the downloads and deletes their files.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDownloadsTest {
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
     * Polls up to 300 rounds of a 20 ms sleep and 50 ms of looper time, then fails with "timed
     * out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void clearingTheCacheCancelsTheDownloadsAndDeletesTheirFiles() throws Exception {
        // Aria is initialised before AriaDownloadHandler is used.
        Aria.init(RuntimeEnvironment.getApplication());
        // Registers stats of 4,000,000 blocks, with 1,000,000 free and available, for the external
        // files dir, so space checks see room for the download.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 4_000_000, 1_000_000, 1_000_000);
        AriaDownloadHandler aria = AriaDownloadHandler.getInstance();
        aria.enqueue(server.getBaseUrl() + "media/101/srcA/1.mp4", "山海情", "{\"name\":\"山海情\"}", "https://srca.example/v/101-1.m3u8");
        // Completion moves the task to the completed list, whose entry supplies the file path
        // checked later.
        waitFor(() -> aria.getCompletedList().size() == 1);
        File file = new File(aria.getCompletedList().get(0).getFilePath());
        assertTrue(file.exists());

        FragmentSetting.start(RuntimeEnvironment.getApplication());
        ActivityController<CommonFragmentActivity> screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity settings = screen.get();
        settings.findViewById(R.id.layout_clear).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        // the user leaves Settings while the clearing runs; its toast still comes
        screen.pause().stop().destroy();
        waitFor(() -> aria.getDownloadList().isEmpty() && !file.exists());
        waitFor(() -> ShadowToast.showedToast("清理成功！"));
        assertEquals(0, aria.getCompletedList().size());
        // Passes when the download folder is gone or empty.
        assertFalse(file.getParentFile().exists() && file.getParentFile().list().length > 0);
    }
}
