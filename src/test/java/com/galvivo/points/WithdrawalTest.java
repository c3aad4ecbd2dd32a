/*
 * Walks a withdrawal through ActivityBalance after setting 50000 points for the device on the
 * server. It checks the amount tiles against the balance and adds a bank account and a 支付宝 account
 * through addAccount. It deletes the chosen account and shows that submitting is refused without a
 * choice, then chooses the remaining one and submits, ending at zero points on the success page.
 * Child screens are driven by hand: openStarted picks up each started activity, and deliver hands
 * a finished screen's result back to its opener, as the system would. The chosen account is read
 * from ActivityBalance's private field by reflection.
 */
package com.galvivo.points;

import static com.galvivo.points.PointsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.views.BirdCommentDialog;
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

/**
 * Job 5: withdrawal. Balance, amount tiles, adding and choosing an account, the request and the
 * success page; then the rules of the amounts, the add form and a deleted account.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /**
     * Device code from startApp; the server-side points are set and read under it.
     */
    private static String unicode;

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
    public void withdrawsToAnAddedAccountAndAppliesTheRules() throws Exception {
        unicode = startApp();
        points.setPoint(unicode, 50000);
        ActivityBalance.start(mainScreen());
        ActivityController<ActivityBalance> balance = openStarted();
        Activity screen = balance.get();
        // 50000 points are shown on tv_balance_2 as 50, a thousandth of the stored figure.
        waitFor(() -> "50".equals(TaskCenterTest.text(screen, R.id.tv_balance_2)));
        ViewGroup tiles = screen.findViewById(R.id.layout_grid);
        // Tile alpha marks what the balance covers: index 2 is fully opaque and index 3 is dimmed
        // to 0.5.
        assertEquals(1f, tiles.getChildAt(2).getAlpha(), 0);
        assertEquals(0.5f, tiles.getChildAt(3).getAlpha(), 0);
        // the whole balance may be taken; more is refused
        tiles.getChildAt(3).performClick();
        // Clicking the dimmed tile shows the 金币不足 toast; the affordable tile then becomes
        // selected.
        assertTrue(ShadowToast.showedToast("金币不足"));
        tiles.getChildAt(2).performClick();
        assertTrue(tiles.getChildAt(2).isSelected());

        ViewGroup account = screen.findViewById(R.id.layout_account);
        // Type index 2 is the bank tab; adding the account also chooses it, so chosenId returns
        // its id and the account row shows the bank name.
        int bank = addAccount(screen, 2, "6222000011112222", "张三", "工商银行");
        assertEquals(bank, chosenId(screen));
        assertTrue(texts(account).contains("银行 工商银行"));
        // the bank name left in the hidden field is not sent for 支付宝
        int alipay = addAccount(screen, 0, "zs@example.com", "张三", "工商银行");
        // The newer account replaces the bank account as the choice.
        assertEquals(alipay, chosenId(screen));
        assertTrue(texts(account).contains("支付宝"));

        // a chosen account deleted in the list is no longer offered
        ActivityController<CommonFragmentActivity> list = openList(account);
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // Two rows, one for each account added above; row 1 is the one removed next.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        // Both the success toast and the adapter shrinking to one item are awaited, so the delete
        // has gone through before the list closes.
        waitFor(() -> ShadowToast.showedToast("删除成功") && rows.getAdapter().getItemCount() == 1);
        list.get().finish();
        // Delivering the list's result makes the balance screen drop the deleted choice and show
        // the 添加提现账户 prompt instead.
        deliver(list.get(), screen);
        waitFor(() -> texts(account).contains("添加提现账户"));
        // With no account chosen, a confirmed submit must stop at the 您还没选提现账户 toast.
        screen.findViewById(R.id.btn_submit).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        assertTrue(ShadowToast.showedToast("您还没选提现账户"));

        list = openList(account);
        RecyclerView left = list.get().findViewById(R.id.recycler_view);
        waitFor(() -> left.getChildCount() == 1);
        // Only the bank account remains; tapping it chooses it, and its number shows once the
        // result is delivered.
        left.getChildAt(0).performClick();
        deliver(list.get(), screen);
        waitFor(() -> texts(account).contains("6222000011112222"));
        assertEquals(bank, chosenId(screen));

        // The confirmed submit takes the selected tile, the whole balance, so the server is left
        // with 0 points and ActivitySuccess opens.
        screen.findViewById(R.id.btn_submit).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        waitFor(() -> ShadowToast.showedToast("申请提现成功！"));
        assertEquals(0, points.point(unicode), 0);
        ActivityController<ActivitySuccess> success = openStarted();
        assertTrue(texts(success.get().getWindow().getDecorView()).contains("提现申请已提交"));
        assertEquals(View.GONE, success.get().findViewById(R.id.btn_submit).getVisibility());
        success.destroy();
        balance.destroy();
    }

    /**
     * Tapping the first child of the account layout starts the account list; openStarted returns
     * that started screen's controller.
     */
    private static ActivityController<CommonFragmentActivity> openList(ViewGroup account) throws Exception {
        account.getChildAt(0).performClick();
        return openStarted();
    }

    /** Adds an account of type (0 支付宝, 1 微信, 2 银行) through the list and the form, and chooses it. */
    private static int addAccount(Activity balance, int type, String number, String name, String bank) throws Exception {
        ActivityController<CommonFragmentActivity> list = openList(balance.findViewById(R.id.layout_account));
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // The row count is taken first, so after the list reloads the new account is expected at
        // index before.
        int before = rows.getAdapter().getItemCount();
        list.get().findViewById(R.id.iv_add).performClick();
        ActivityController<BirdCommentDialog> form = openStarted();
        Activity f = form.get();
        ViewGroup types = f.findViewById(R.id.account_types);
        types.getChildAt(type).performClick();
        // The bank-name field shows only for type 2 and is hidden for the other types.
        assertEquals(type == 2 ? View.VISIBLE : View.GONE, f.findViewById(R.id.edit_bank_name).getVisibility());
        ((EditText) f.findViewById(R.id.edit_account)).setText(number);
        ((EditText) f.findViewById(R.id.edit_name)).setText(name + "，这个名字超过了二十个字的长度限制所以不收");
        f.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("真实姓名过长"));
        ((EditText) f.findViewById(R.id.edit_name)).setText(name);
        // A bank account with an empty bank name is refused with 银行信息未填; other types skip this
        // check.
        if (type == 2) {
            f.findViewById(R.id.btn_submit).performClick();
            assertTrue(ShadowToast.showedToast("银行信息未填"));
        }
        ((EditText) f.findViewById(R.id.edit_bank_name)).setText(bank);
        f.findViewById(R.id.btn_submit).performClick();
        // The form finishes itself on success, and waiting for isFinishing makes its result ready
        // for deliver.
        waitFor(f::isFinishing);
        assertTrue(ShadowToast.showedToast("添加成功"));
        // The form's result goes to the list, which reloads until it holds one more row.
        deliver(f, list.get());
        waitFor(() -> rows.getAdapter().getItemCount() == before + 1);
        settle();
        // Tapping the new row chooses it and finishes the list, whose result is then delivered to
        // the balance screen.
        rows.getChildAt(before).performClick();
        deliver(list.get(), balance);
        settle();
        list.destroy();
        form.destroy();
        return chosenId(balance);
    }

    /**
     * Reads ActivityBalance's private selectedAddress by reflection; if no account is chosen, the
     * null field makes getId throw NullPointerException.
     */
    private static int chosenId(Activity balance) throws Exception {
        java.lang.reflect.Field f = ActivityBalance.class.getDeclaredField("selectedAddress");
        f.setAccessible(true);
        return ((com.galvivo.net.data.RespAccountAddress) f.get(balance)).getId();
    }

    /** Hands the result of from (finished) to to, as the system does. */
    private static void deliver(Activity from, Activity to) {
        // Only a finishing activity has a final result to hand on.
        assertTrue(from.isFinishing());
        // receiveResult matches from's starting intent to the opener's request and calls its
        // onActivityResult with from's result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }
}
