package com.galvivo.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * Job 2: the download list (ActivityDownloadAria) and the list grouped by drama
 * (CacheVideoGroupListActivity) over real Aria tasks downloading from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private static BackendServer server;
    private static String base;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        base = server.start();
        System.setProperty("app.server.url", base);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void enqueue(String path, int dramaId, String name, int episode) throws InterruptedException {
        String drama = "{\"id\":" + dramaId + ",\"name\":\"" + name + "\",\"videos\":[{\"dramaId\":" + dramaId
                + ",\"episode\":" + episode + ",\"title\":\"第" + episode + "集\"}]}";
        AriaDownloadHandler.getInstance().enqueue(base + path, name, drama, null);
        // one task at a time: Aria starts tasks on a pool of command threads, where tasks queued in
        // one burst can race (seen: a task started twice, failing)
        waitFor(() -> {
            int state = AriaDownloadHandler.getInstance().findTaskByUrl(base + path).getState();
            return state == IEntity.STATE_COMPLETE || state == IEntity.STATE_FAIL;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPagesDeletesResumesEditsAndShowsOneDramasTasks() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // Aria starts with the app's delayed modules
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4_000_000, 1_000_000, 1_000_000);
        // the device's storage (Aria checks the download directory's free space): 4 GB free of 16 GB
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 4_000_000, 1_000_000, 1_000_000);
        com.galvivo.utils.NavigationUtils.handleDeepLink(RuntimeEnvironment.getApplication(), "app://x/navigate/video-download");
        org.robolectric.android.controller.ActivityController<ActivityDownloadAria> shown = Robolectric.buildActivity(
                ActivityDownloadAria.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityDownloadAria screen = shown.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);

        // 20 episodes of 山海情 and two of 人世间 (the second has no file on the server) are queued
        // while the list is open: it follows the tasks as they finish
        for (int i = 1; i <= 20; i++) {
            enqueue("media/101/srcA/1.mp4?copy=" + i, 101, "山海情", i);
        }
        enqueue("media/101/srcB/2.mp4", 102, "人世间", 1);
        enqueue("media/102/none/2.mp4", 102, "人世间", 2);
        waitFor(() -> AriaDownloadHandler.getInstance().getCompletedList().size() == 21
                && AriaDownloadHandler.getInstance().getRunningTasks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getItemCount() == 21 && list.getChildCount() > 1);
        assertTrue(list.getChildAt(0) instanceof com.galvivo.card.FlowAdvCardImpl); // the download-page feed ad
        assertEquals("山海情 第1集", text(list.getChildAt(1), R.id.tv_task_name));
        assertEquals("已完成", text(list.getChildAt(1), R.id.tv_task_state));

        // scrolled to its end, the list loads the next page: the other 2 tasks, the one without a
        // file unfinished
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(0);

        // no task runs but one is unfinished: back on the list, 继续下载 resumes them all
        shown.pause().resume();
        int before = server.hits("media/102/none/2.mp4");
        waitFor(() -> list.getAdapter().getItemCount() == 21 // the first page again
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_button) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("继续下载", ((TextView) tip.findViewById(R.id.tv_tips_button)).getText().toString());
        tip.findViewById(R.id.tv_tips_button).performClick();
        waitFor(() -> server.hits("media/102/none/2.mp4") > before);
        assertFalse(tip.isShowing());

        // edit mode shows a check on every task; a tap checks it
        screen.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cb_task_check).getVisibility());
        row.performClick();
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.cb_task_check)).isChecked());
        screen.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.cb_task_check).getVisibility());

        // delete asks first: cancelled nothing goes, confirmed the task and its file go
        DownloadEntity first = AriaDownloadHandler.getInstance().findTaskByUrl(base + "media/101/srcA/1.mp4?copy=1");
        list.getChildAt(1).findViewById(R.id.tv_task_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除“山海情”?", ((TextView) confirm.findViewById(R.id.tv_confirm_message)).getText().toString());
        confirm.findViewById(R.id.tv_confirm_cancel).performClick();
        assertEquals(22, AriaDownloadHandler.getInstance().getDownloadList().size());
        list.getChildAt(1).findViewById(R.id.tv_task_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("删除成功!") && AriaDownloadHandler.getInstance().getDownloadList().size() == 21
                && list.getChildCount() > 1 && "山海情 第2集".equals(text(list.getChildAt(1), R.id.tv_task_name)));
        assertFalse(new File(first.getFilePath()).exists());
        assertEquals(21, list.getAdapter().getItemCount());

        // the grouped list: one row per drama with its count; a row opens that drama's tasks
        CacheVideoGroupListActivity groups = Robolectric.buildActivity(CacheVideoGroupListActivity.class).setup().get();
        RecyclerView groupList = groups.findViewById(R.id.recycler_view);
        waitFor(() -> groupList.getAdapter().getItemCount() == 2 && groupList.getChildCount() == 2);
        assertEquals("山海情", text(groupList.getChildAt(0), R.id.tv_task_name));
        assertEquals("已下载19集", text(groupList.getChildAt(0), R.id.tv_task_state));
        assertEquals("已下载2集", text(groupList.getChildAt(1), R.id.tv_task_state));
        groupList.getChildAt(1).performClick();
        Intent opened = shadowOf(groups).getNextStartedActivity();
        ActivityDownloadAria drama = Robolectric.buildActivity(ActivityDownloadAria.class, opened).setup().get();
        RecyclerView dramaList = drama.findViewById(R.id.recycler_view);
        waitFor(() -> dramaList.getAdapter().getItemCount() == 2 && dramaList.getChildCount() == 2);
        assertEquals("人世间 第1集", text(dramaList.getChildAt(0), R.id.tv_task_name));
        assertEquals("人世间 第2集", text(dramaList.getChildAt(1), R.id.tv_task_name));

        // a tap on a finished task plays its file full screen
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        dramaList.getChildAt(0).performClick();
        ActivityDownloadAria local = Robolectric.buildActivity(ActivityDownloadAria.class, shadowOf(drama).getNextStartedActivity()).setup().get();
        HorizontalPlayerActivity full = Robolectric.buildActivity(HorizontalPlayerActivity.class, shadowOf(local).getNextStartedActivity()).setup().get();
        MaxVideoPlayerView player = full.findViewById(R.id.video_player);
        waitFor(player::isPlaying);
        assertEquals(AriaDownloadHandler.getInstance().findTaskByUrl(base + "media/101/srcB/2.mp4").getFilePath(), player.getCurrentPlayUrl());
    }
}
