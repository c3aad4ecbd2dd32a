/*
 * Exercises the Thunder task list reached from the web screen's download button, with the Thunder
 * provider registered by class name through ServiceLocator and media served by a local
 * BackendServer. The first test starts an HTTP task that completes and a magnet task that stays
 * running. It then checks each row's label, opening, stopping and confirm-guarded deletion. The
 * second test binds a finished magnet task straight to a card and checks the dialog its click
 * shows. waitFor keeps advancing the main looper, since task progress and list updates arrive
 * asynchronously.
 */
package com.galvivo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.views.ConfirmDialog;
import com.llktkzhic.android.R;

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

import c6.ServiceLocator;
import stubs.server.BackendServer;
import thunder.ThunderTask;

/**
 * Job 4: the Thunder tasks from the browser's download button: list, status, open a finished
 * one, delete after confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ThunderTasksTest {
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
     * Runs up to 300 rounds of a 20 ms real sleep plus 50 ms of looper time, so both background
     * threads and posted main-thread work progress; after about 6 s real and 15 s looper time it
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theBrowsersDownloadButtonListsTheTasksOpensAFinishedOneAndDeletesAfterConfirm() throws Exception {
        // the Thunder plugin (registered by the app in debug mode only) is the stand-in
        assertTrue(ServiceLocator.getInstance().register("com.galvivo.thunder.ThunderProvider"));
        // Both tasks go through this one provider instance, whose queryTask later shows the effect
        // of the deletion.
        IThunderProvider thunder = ServiceLocator.getInstance().getService(IThunderProvider.class);
        String http = server.getBaseUrl() + "media/101/srcA/1.mp4";
        thunder.startTask(http);
        thunder.startTask("magnet:?xt=urn:btih:0123456789abcdef");
        // Only the HTTP task can finish; the magnet task is left running, so the list shows one
        // row of each kind.
        waitFor(() -> thunder.getRunningTaskModel(http).getStatus() == ThunderTask.STATUS_DONE);

        Activity web = Robolectric.buildActivity(ActivityWeb.class).setup().get();
        web.findViewById(R.id.iv_download).performClick();
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // Row order is not fixed, so the finished row is located by its name, and the magnet row
        // is the other one, 1 - done.
        int done = "1.mp4".equals(text(list, 0, R.id.tv_name)) ? 0 : 1;
        assertEquals("视频文件", text(list, done, R.id.tv_thumb));
        assertEquals("种子文件", text(list, 1 - done, R.id.tv_thumb));
        // The finished file's length is checked on disk, not just the task status.
        assertEquals(262144, new File(thunder.getRunningTaskModel(http).getFilePath()).length());

        // a finished task plays its file
        list.getChildAt(done).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(HorizontalPlayerActivity.class.getName(), play.getComponent().getClassName());

        // the running magnet task stops on a tap
        list.getChildAt(1 - done).performClick();
        // Stopping is not immediate: the row shows the stopping text while the task goes back to
        // STATUS_WAITING.
        assertEquals("正在停止中…", text(list, 1 - done, R.id.tv_info));
        assertEquals(ThunderTask.STATUS_WAITING, thunder.getRunningTaskModel("magnet:?xt=urn:btih:0123456789abcdef").getStatus());

        // delete asks first; cancelling keeps the task
        list.getChildAt(done).findViewById(R.id.tv_delete).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除“1.mp4”?", confirm.getViews().message.getText().toString());
        // Cancelling must keep both tasks; only the second, confirmed delete removes the finished
        // task.
        confirm.getViews().negativeButton.performClick();
        assertEquals(2, thunder.queryTask().size());
        list.getChildAt(done).findViewById(R.id.tv_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, thunder.queryTask().size());
        // Deletion must also remove the downloaded file from disk, not just the row.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "thunder/1-1.mp4").exists());
    }

    @Test
    public void aFinishedTorrentOffersItsFilesInsteadOfCrashing() throws Exception {
        ServiceLocator.getInstance().register("com.galvivo.thunder.ThunderProvider");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ThunderTask task = new ThunderTask();
        task.setTaskUrl("magnet:?xt=urn:btih:feed");
        task.setName("feed");
        task.setPlayUrl("/sdcard/feed.torrent");
        task.setStatus(ThunderTask.STATUS_DONE);
        // A card bound directly to a done task whose play URL is a .torrent path must, on click,
        // show the BT tip dialog with that path.
        ThunderUnkownCardImpl card = new ThunderUnkownCardImpl(screen);
        card.bindData(new com.galvivo.adapter.core.CardItem(21, task));
        card.performClick();
        ConfirmDialog tip = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("BT下载提示", tip.getViews().title.getText().toString());
        assertEquals("/sdcard/feed.torrent", tip.getViews().message.getText().toString());
    }
}
