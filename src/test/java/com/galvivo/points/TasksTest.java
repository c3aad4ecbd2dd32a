/*
 * Drives the task center against a backend that is started once for the class, and stops the app
 * after each test. The first test opens FragmentTaskCenter and fires an ad click plus four
 * finishTask calls. It waits for the server-side coin total, then repeats one task to show the
 * report endpoint is not hit again, and reloads the list to count the done cards. The second test
 * holds the rights-list reply on a latch until after the loader's timeout, then checks that the
 * callback ran once, both before and after the late reply.
 */
package com.galvivo.points;

import static com.galvivo.points.PointsRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.MaxApplication;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespTask;
import com.llktkzhic.android.R;

import rights.RightsManager;
import stubs.server.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 2: watching, commenting, sharing, feedback and ad clicks report their tasks and the coins
 * change on the server; then the rights list that answers its caller once.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the whole class, before any test opens the app.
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
    public void eachDoneTaskPaysItsCoinsOnceADay() throws Exception {
        // startApp returns the device code under which the points store keeps this user's coins.
        String unicode = startApp();
        FragmentTaskCenter.start(mainScreen());
        ActivityController<CommonFragmentActivity> host = openStarted();
        RecyclerView list = host.get().findViewById(R.id.recycler_view);
        BaseListHelper.CardAdapter adapter = (BaseListHelper.CardAdapter) list.getAdapter();
        // Tasks are finished only after the list holds more than one card, so the center has
        // loaded before any report goes out.
        waitFor(() -> adapter.getItemCount() > 1);

        ((MaxApplication) RuntimeEnvironment.getApplication()).onAdvClick(null);
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.WATCH_VIDEO);
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.COMMENT_LIVE);
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.SHARE);
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.FEEDBACK);
        // The wait is on the server's total rather than the screen, so 55 proves that every report
        // was credited.
        waitFor(() -> points.point(unicode) == 55);
        // A second WATCH_VIDEO on the same day must not be sent again: after settle() drains
        // pending work, the report endpoint still shows five hits, one per task.
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.WATCH_VIDEO);
        settle();
        assertEquals(5, server.hits("api/ex/v3/integral/report"));

        // Clearing the cached tasks makes onRefresh fetch the list again rather than reuse the old
        // one.
        TaskHelper.getInstance().setTasks(null);
        ((FragmentTaskCenter) host.get().getSupportFragmentManager().findFragmentById(android.R.id.custom)).onRefresh();
        waitFor(() -> TaskHelper.getInstance().getTotalReward() == 55);
        int done = 0;
        for (CardItem item : adapter.getItems()) {
            // Counts cards of item type 46 whose RespTask is STATUS_DONE; five matches the five
            // tasks reported above.
            if (item.type == 46 && ((RespTask) item.data).getStatus() == RespTask.STATUS_DONE) done++;
        }
        assertEquals(5, done);
        host.destroy();
    }

    @Test
    public void theRightsCallbackIsAnsweredOnceWhenTheAnswerComesAfterTheTimeout() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks the rights request on the latch for up to 10 seconds, so the reply
        // goes out only after the test counts down.
        server.route("api/ex/v3/integral/userPowerList", r -> {
            answer.await(10, TimeUnit.SECONDS);
            return new BackendServer.Reply(200, "application/json", "{\"code\":200,\"data\":{\"list\":[]}}".getBytes());
        });
        RightsManager.getInstance().setRightsTypeList(new ArrayList<>());
        AtomicInteger calls = new AtomicInteger();
        IntegralTaskManager.Companion.getInstance().loadUserPower(calls::incrementAndGet);
        // Four seconds of main-looper time let the loader's timeout fire while the request is
        // still held, and the callback runs once from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, calls.get());
        // Releasing the latch lets the server answer; waiting for its log line and then settling
        // ensures the late reply was handled before the count is checked again.
        answer.countDown();
        waitFor(() -> server.requestLog().contains("POST /api/ex/v3/integral/userPowerList 200"));
        settle();
        assertEquals(1, calls.get());
    }
}
