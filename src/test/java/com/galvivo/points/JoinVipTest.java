/*
 * Follows a VIP purchase from the main screen's second tab through choosing a product and creating
 * an order to the success page, using the shared PointsRun helpers. The backend runs once for the
 * class, and the main screen is closed after each test. The order is checked on the server side to
 * stay unpaid, and the user's level stays 0.
 */
package com.galvivo.points;

import static com.galvivo.points.PointsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.user.UserProvider;
import com.galvivo.views.ConfirmDialog;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Job 4: VIP purchase, opened by the Mine tab's VIP icon. The products come from the server, one
 * is chosen, submit creates an order and goes on to the success page; billing answers unpaid, so the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinVipTest {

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
    public void ordersTheChosenProductWhichStaysUnpaid() throws Exception {
        String unicode = startApp();
        // Selects the tab tagged "f1", the screen with the VIP icon.
        mainScreen().findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        settle();
        mainScreen().findViewById(R.id.iv_btn_vip).performClick();
        // The VIP icon starts ActivityJoinVip, which openStarted then builds and sets up.
        ActivityController<ActivityJoinVip> vip = openStarted();
        LinearLayout content = vip.get().findViewById(R.id.layout_content);
        // The three product cards arrive from the server asynchronously.
        waitFor(() -> content.getChildCount() == 3);
        // The first card is selected before any tap.
        assertTrue(content.getChildAt(0).isSelected());
        assertTrue(texts(content).containsAll(java.util.Arrays.asList("月度会员", "季度会员", "40元")));
        content.getChildAt(1).performClick();
        assertFalse(content.getChildAt(0).isSelected());
        // Selection is exclusive: tapping card 1 deselects card 0.
        assertTrue(content.getChildAt(1).isSelected());
        // The chosen card is product 12, the id that the order below must carry.
        assertEquals(12, ((VipsItemCardImpl) content.getChildAt(1)).getProductModel().getId());

        vip.get().findViewById(R.id.btn_submit).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付中", dialog.getViews().title.getText().toString());
        // The dialog's positive button is what creates the order.
        dialog.getViews().positiveButton.performClick();
        waitFor(() -> ShadowToast.showedToast("创建订单成功,正在跳转支付页面…"));
        // The server holds exactly one order, for product 12, and it is still unpaid.
        assertEquals(Collections.singletonList("O000001:12:unpaid"), points.orders(unicode));
        assertEquals(0, UserProvider.getInstance().getUserInfo().getPointResult().getLevel());

        ActivityController<ActivitySuccess> success = openStarted();
        assertEquals(View.VISIBLE, success.get().findViewById(R.id.btn_submit).getVisibility());
        assertTrue(texts(success.get().getWindow().getDecorView()).contains("支付成功"));
        success.get().findViewById(R.id.btn_back).performClick();
        // Back on the success page also finishes the VIP screen.
        assertTrue(vip.get().isFinishing());
        success.destroy();
        vip.destroy();
    }
}
