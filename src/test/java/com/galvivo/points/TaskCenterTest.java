/*
 * Opens the task centre by itself and checks that the server's tasks are listed under one title
 * card per type, that the coin header updates after a refresh, and that the invite and withdrawal
 * entries open their screens. A second test sets the exchange rate to zero, which hides withdrawal
 * and stops its screen from opening, and then restores the rate to 1000. The backend runs once for
 * the class, and the main screen is closed after each test.
 */
package com.galvivo.points;

import static com.galvivo.points.PointsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespTask;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import config.ConfigManager;

/**
 * Job 1: the task centre, opened by itself, with the tasks from the server grouped by type.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    @BeforeClass
    public static void start() throws Exception {
        startBackend();
    }

    @After
    public void closeApp() {
        stopApp();
    }

    @AfterClass
    public static void stop() {
        stopBackend();
    }

    @Test
    public void showsTheTasksGroupedWithTheCoinsRefreshesAndOpensInvitesAndWithdrawal() throws Exception {
        startApp();
        FragmentTaskCenter.start(RuntimeEnvironment.getApplication());
        // FragmentTaskCenter.start launches CommonFragmentActivity, which openStarted builds with
        // the fragment inside.
        ActivityController<CommonFragmentActivity> host = openStarted();
        Activity screen = host.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        BaseListHelper.CardAdapter adapter = (BaseListHelper.CardAdapter) list.getAdapter();
        // More than one item means the server's task list has arrived.
        waitFor(() -> adapter.getItems().size() > 1);
        // types 1, 3, 4, 5, 6, 8: a title card (47) before each task (46)
        List<CardItem> items = adapter.getItems();
        // Six types, each with one title card and one task, make 12 items.
        assertEquals(12, items.size());
        assertEquals(47, items.get(0).type);
        assertEquals("观看视频", items.get(0).data);
        assertEquals(46, items.get(1).type);
        // Index 5 is the task card of the third type: 0/1 for type 1, 2/3 for type 3 and 4/5 for
        // type 4.
        assertEquals("分享好友", ((RespTask) items.get(5).data).getTitle());
        // Type 9 is not among the listed types but still gets a title.
        assertEquals("其他任务", TaskHelper.getTypeTitle(9));
        assertEquals("总金币 0", text(screen, R.id.tv_point_total));
        assertEquals("+0", text(screen, R.id.tv_point_value));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_withdraw).getVisibility());

        // a task done elsewhere shows as done after a pull to refresh, with its reward
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.SHARE);
        // Waits until finishing the task has been reported to the server exactly once.
        waitFor(() -> server.hits("api/ex/v3/integral/report") == 1);
        // Clears the cached tasks so the refresh has to fetch them again.
        TaskHelper.getInstance().setTasks(null);
        FragmentTaskCenter fragment = (FragmentTaskCenter) host.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.custom);
        // The request count is read before the refresh so that the wait below can tell a new fetch
        // happened.
        int loads = server.hits("api/ex/v3/task/list");
        fragment.onRefresh();
        // The refresh counts only once a new fetch has happened and the share task's reward of 20
        // is in the total.
        waitFor(() -> server.hits("api/ex/v3/task/list") > loads && TaskHelper.getInstance().getTotalReward() == 20);
        settle();
        assertEquals("+20", text(screen, R.id.tv_point_value));
        // 20 coins at an exchange rate of 1000 give 20 / 1000 = 0.02.
        assertTrue(text(screen, R.id.tv_cash_msg).contains("0.02"));

        screen.findViewById(R.id.layout_header).performClick();
        ActivityController<ActivityInviteDetail> invites = openStarted();
        RecyclerView rows = invites.get().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        settle();
        List<String> shown = texts(rows);
        // The invite detail screen lists two rows; the message prints the shown texts on failure.
        assertTrue(shown.toString(), shown.contains("10.0.0.21") && shown.contains("绑定邀请码"));
        assertTrue(shown.contains("+100金币"));
        invites.destroy();

        screen.findViewById(R.id.tv_withdraw).performClick();
        ActivityController<ActivityBalance> balance = openStarted();
        // The withdraw entry opens the balance screen when the rate is not zero.
        assertEquals(ActivityBalance.class, balance.get().getClass());
        balance.destroy();
        host.destroy();
    }

    @Test
    public void withdrawalIsHiddenAndClosedWhileTheExchangeRateIsZero() throws Exception {
        // The rate is set before startApp so that the config fetched at start already reads zero.
        server.setConfig("config.account.setting", "{\"exchangeRate\":0}");
        startApp();
        waitFor(() -> ConfigAccountSetting.read().getExchangeRate() == 0);
        FragmentTaskCenter.start(mainScreen());
        ActivityController<CommonFragmentActivity> host = openStarted();
        assertEquals(View.GONE, host.get().findViewById(R.id.tv_withdraw).getVisibility());
        // Even when started directly, the balance screen opens nothing while the rate is zero.
        ActivityBalance.start(host.get());
        assertNull(openStarted());
        host.destroy();
        // The rate is put back to 1000 and fetched again, so later tests see withdrawal enabled.
        server.setConfig("config.account.setting", "{\"exchangeRate\":1000}");
        ConfigManager.getInstance().fetchConfigs(null);
        waitFor(() -> ConfigAccountSetting.read().getExchangeRate() == 1000);
    }

    /**
     * Also used by PointsCentreTest to read its header number.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
