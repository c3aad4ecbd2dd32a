/*
 * Tests the episode download picker opened from PlayDetailActvity, and the Aria downloads screen,
 * against a BackendServer started once for the class. The first test starts the app through
 * SplashActivity, opens movie 101, sorts the picker, switches to the second source, selects all
 * and submits. After the reward ad, two episodes must finish downloading, each keeping its source
 * in the entry's JSON. Reopened, the picker offers only the third episode, which has no address
 * and is refused with a toast. The second test registers StatFs figures for external storage and
 * checks the downloads screen's used/total text and its near-full warning.
 */
package com.galvivo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import l7.JsonUtils;
import stubs.server.BackendServer;

/**
 * Job 1: the download picker from the player page, through the batch parse to
 * Aria downloading the episodes' bytes from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEpisodePickerTest {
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
     * Polls up to 400 rounds of a 20 ms sleep plus 50 ms of main-looper time, at least 8 seconds
     * of sleep, before failing with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Reads the R.id.D text of each row currently attached to the RecyclerView, in screen order;
     * rows not laid out are not included.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.D)).getText().toString());
        }
        return titles;
    }

    /** The player page's 下载 opens the picker. */
    private static DialogDownloadEpisodeSelector openPicker(PlayDetailActvity page) throws InterruptedException {
        // The wait requires both the picker dialog and three laid-out rows, so callers can read
        // the titles at once.
        page.findViewById(R.id.tv_extra_download).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDownloadEpisodeSelector
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildCount() == 3);
        return (DialogDownloadEpisodeSelector) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedEpisodesAreParsedAndDownloadedByAria() throws Exception {
        // the start initialises the ad SDK, whose reward ad the picker shows
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        Robolectric.buildActivity(com.galvivo.SplashActivity.class).setup();
        waitFor(adsdk.AdSdkInitializer::isInitialized);
        // movieId 101 matches the media/101 path whose hits are checked after the downloads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class).putExtra("movieId", 101);
        PlayDetailActvity page = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup().get();
        // The page must show three episode items, matching the three rows the picker lists.
        waitFor(() -> page.findViewById(R.id.episode_items) != null
                && ((ViewGroup) page.findViewById(R.id.episode_items)).getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // Aria starts with the app's delayed modules

        // the device's storage: 4 GB free of 16 GB (blocks of 4 KB)
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 4_000_000, 1_000_000, 1_000_000);
        DialogDownloadEpisodeSelector picker = openPicker(page);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals("下载《山海情》", ((TextView) picker.findViewById(R.id.tv_source_title)).getText().toString());
        assertEquals("线路A", ((TextView) picker.findViewById(R.id.tv_source)).getText().toString());
        // Nothing is selected yet, so submit starts disabled.
        assertFalse(picker.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(List.of("第01集", "第02集", "第03集"), titles(list));

        // btn_sort reverses the order of the rows.
        picker.findViewById(R.id.btn_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("第03集", "第02集", "第01集"), titles(list));

        // the source menu switches to 线路B, whose third episode has no address to download
        picker.findViewById(R.id.tv_source).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup content's first child holds one row per source; there are two, and the second
        // is picked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        // Waits until the first row's R.id.C label reads 线路B, meaning the list has reloaded for
        // that source.
        waitFor(() -> "线路B".equals(((TextView) list.getChildAt(0).findViewById(R.id.C)).getText().toString()));

        // Select-all flips its own label to 全不选, and the submit label reads 加入下载.
        picker.findViewById(R.id.tv_btn_all).performClick();
        assertEquals("全不选", ((TextView) picker.findViewById(R.id.tv_btn_all)).getText().toString());
        assertEquals("加入下载", ((TextView) picker.findViewById(R.id.btn_submit)).getText().toString());
        picker.findViewById(R.id.btn_submit).performClick();

        // the reward ad (the ad stand-in's placeholder) shows, then the episodes are parsed and
        // queued, and the list opens
        waitFor(() -> page.findViewById(R.id.ad_placeholder_body) != null);
        // Started activities are queued, so the loop skips any that came before
        // CacheVideoGroupListActivity and fails if none is found.
        waitFor(() -> !picker.isShowing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !CacheVideoGroupListActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(opened != null);
        // Of 线路B's three episodes, only the two with addresses download, so two completed entries
        // are expected.
        waitFor(() -> AriaDownloadHandler.getInstance().getCompletedList().size() == 2);
        for (DownloadEntity entity : AriaDownloadHandler.getInstance().getCompletedList()) {
            // Each downloaded file must hold 262144 bytes (256 KiB).
            assertEquals(262144, new File(entity.getFilePath()).length());
            // getStr holds the DramaBean JSON saved with the task; its first video must name 线路B,
            // so the chosen source travels with the download.
            DramaBean kept = JsonUtils.getInstance().fromJson(entity.getStr(), DramaBean.class);
            assertEquals("线路B", kept.getVideos().get(0).getSourceCn());
        }
        // At least one request for episode 1 under srcB shows the bytes came from the server.
        assertTrue(server.hits("media/101/srcB/1.mp4") > 0);
        // the downloads screen: the download-page feed ad heads the tasks
        com.galvivo.utils.NavigationUtils.handleDeepLink(RuntimeEnvironment.getApplication(), "app://x/navigate/video-download");
        // Skips started activities until the one the deep link started for ActivityDownloadAria.
        while (!com.galvivo.module.download.aria.ActivityDownloadAria.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        RecyclerView tasks = Robolectric.buildActivity(com.galvivo.module.download.aria.ActivityDownloadAria.class, opened)
                .setup().get().findViewById(R.id.recycler_view);
        // Three children: the feed ad at the top, then the two tasks.
        waitFor(() -> tasks.getChildCount() == 3 && tasks.getChildAt(0).findViewById(R.id.ad_placeholder_body) != null);

        // opened again, the downloaded episodes can no longer be picked
        DialogDownloadEpisodeSelector again = openPicker(page);
        again.findViewById(R.id.tv_source).performClick();
        ViewGroup rows2 = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        // The reopened picker starts on a source of its own, so 线路B is chosen again.
        rows2.getChildAt(1).performClick();
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        waitFor(() -> "线路B".equals(((TextView) list2.getChildAt(0).findViewById(R.id.C)).getText().toString()));
        // Row 0 is already downloaded, so checking its R.id.y leaves submit disabled; row 2 can
        // still be checked and enables it.
        list2.getChildAt(0).findViewById(R.id.y).performClick();
        assertFalse(again.findViewById(R.id.btn_submit).isEnabled());
        list2.getChildAt(2).findViewById(R.id.y).performClick();
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
        // 线路B's third episode has no address: nothing is queued and the picker stays open
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("下载出错了，请切换播放源再试！"));
        assertTrue(again.isShowing());
        // The queue still holds only the two earlier downloads; the refused submit added nothing.
        assertEquals(2, AriaDownloadHandler.getInstance().getDownloadList().size());
        again.dismiss();
    }

    @Test
    public void theDownloadsScreenShowsUsedAndTotalSpaceAndWarnsWhenAlmostFull() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // Aria starts with the app's delayed modules
        File root = android.os.Environment.getExternalStorageDirectory();
        // The figures are 4,000,000 blocks in total, of which 1,000,000 are free.
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 4_000_000, 1_000_000, 1_000_000);
        com.galvivo.utils.NavigationUtils.handleDeepLink(RuntimeEnvironment.getApplication(), "app://x/navigate/video-download");
        android.app.Activity screen = Robolectric.buildActivity(com.galvivo.module.download.aria.ActivityDownloadAria.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // With 4096-byte blocks, total = 4,000,000 × 4096 = 16,384,000,000 bytes and used = total
        // − 1,000,000 × 4096 = 12,288,000,000, both formatted by formatSize.
        long total = 4_000_000L * 4096;
        String used = d7.FileUtils.formatSize(total - 1_000_000L * 4096);
        assertEquals("已用" + used + "，共" + d7.FileUtils.formatSize(total),
                ((TextView) screen.findViewById(R.id.text_inf)).getText().toString());

        // above 95% used the bar warns
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 4_000_000, 100_000, 100_000);
        LayoutStorageInfo bar = screen.findViewById(R.id.layout_storage_info);
        // With 100,000 free blocks, used is 3,900,000 of 4,000,000 blocks, 97.5%;
        // refreshStorageInfo re-reads the registered figures and shows the warning text.
        bar.refreshStorageInfo();
        assertEquals("手机存储空间不足，请及时清理", ((TextView) screen.findViewById(R.id.text_inf)).getText().toString());
    }
}
