/*
 * Covers the points centre with a starting balance of 150: selecting one goods card, redeeming it,
 * failing a redemption for lack of points, earning 30 by a rewarded ad, and listing both changes
 * in the history. The backend runs once for the class, and the main screen is closed after each
 * test. The ad-free right earned is cleared at the end.
 */
package com.galvivo.points;

import static com.galvivo.points.PointsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.integral.IntegralDetailsListActivity;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rights.RightsManager;
import java.util.List;

/**
 * Job 3: the points centre (header, goods grid with one selected, redeem, the rewarded ad) and the
 * points history.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsCentreTest {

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
    public void redeemsOneSelectedGoodsEarnsPointsByAdAndListsTheHistory() throws Exception {
        String unicode = startApp();
        // The balance is set on the server before the centre opens, so the header has to show 150.
        points.setPoint(unicode, 150);
        IntegralCenterActivity.Companion.start(RuntimeEnvironment.getApplication());
        ActivityController<IntegralCenterActivity> centre = openStarted();
        IntegralCenterActivity screen = centre.get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Waits for both the 4 grid items and the header, which load separately.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && "150".equals(TaskCenterTest.text(screen, R.id.integral_number)));
        settle();
        assertTrue(texts(grid).contains("看视频领积分"));

        // one card selected at a time
        grid.getChildAt(2).findViewById(R.id.integral_container).performClick();
        grid.getChildAt(1).findViewById(R.id.integral_container).performClick();
        settle();
        // Tapping card 2 and then card 1 leaves only card 1's label showing, so one card is
        // selected at a time.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.integral_label).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.integral_label).getVisibility());

        screen.findViewById(R.id.integral_redeem).performClick();
        waitFor(() -> ShadowToast.showedToast("兑换成功"));
        // Redeeming card 1 costs 100 points: 150 - 100 = 50.
        waitFor(() -> "50".equals(TaskCenterTest.text(screen, R.id.integral_number)));
        grid.getChildAt(2).findViewById(R.id.integral_container).performClick();
        screen.findViewById(R.id.integral_redeem).performClick();
        waitFor(() -> ShadowToast.showedToast("积分不足"));
        // Card 2 cannot be redeemed with 50 points, and the server balance is left unchanged.
        assertEquals(50, points.point(unicode), 0);

        // the rewarded ad pays once it has been watched to the end
        grid.getChildAt(0).findViewById(R.id.get_points).performClick();
        // Advances the looper clock by 8 seconds, one second at a time, so the ad can play through
        // to its end.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The reward is 30: 50 + 30 = 80.
        waitFor(() -> points.point(unicode) == 80);

        screen.findViewById(R.id.tv_title_more).performClick();
        ActivityController<IntegralDetailsListActivity> details = openStarted();
        RecyclerView rows = details.get().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        settle();
        List<String> shown = texts(rows);
        // The history shows the two changes as +30 and -100; the message prints the list on
        // failure.
        assertTrue(shown.toString(), shown.contains("+30") && shown.contains("-100"));
        assertTrue(shown.contains("看视频领积分") && shown.contains("兑换免广告 1 天"));
        details.destroy();
        centre.destroy();
        // goods 1 brought the ad-free right (1), which the app keeps for the process
        assertEquals(java.util.Collections.singletonList(1), RightsManager.getInstance().getMyRightsTypeList());
        // The right is reset because RightsManager keeps it for the rest of the process.
        RightsManager.getInstance().setRightsTypeList(new java.util.ArrayList<>());
    }
}
