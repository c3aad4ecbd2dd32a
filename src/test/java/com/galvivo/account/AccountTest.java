/*
 * Exercises login by phone and SMS code, the password form and the settings screen against a local
 * BackendServer. One server serves the whole class, and a sign-out after each test means every
 * test starts logged out. The package-level helpers let tests wait, check toasts, fill fields and
 * sign in by device code. The SMS code is not taken from the app. It is matched in standard
 * output, which is captured while the send button is pressed.
 */
package com.galvivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galvivo.module.FragmentSetting;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.user.UserBindActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.LoginUtils;
import com.galvivo.views.ConfirmDialog;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galvivo.base.CommonFragmentActivity;
import preference.PreferenceHelper;
import stubs.server.BackendServer;

/**
 * Login by phone and SMS code, the password form and the settings, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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

    @After
    public void signOut() {
        // Runs after every test, even a failed one, so a sign-in never leaks into the next test.
        UserProvider.getInstance().logout();
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds: about 6 s of real time and 15 s of app time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static boolean toasted(String text) {
        // showedToast matches any toast shown so far in the test, not only the latest one.
        return ShadowToast.showedToast(text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void signInByDevice() {
        UserProvider user = UserProvider.getInstance();
        // Signs in by the device code and waits until the user counts as logged in.
        user.requestLoginByUncode(user.getUnicodeOrCreate(), false, null);
        waitFor(user::isLogin);
    }

    @Test
    public void theLoginScreenSignsInWithTheSmsCodeAndRefusesAWrongOne() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With nobody signed in, this starts the login screen from the given activity.
        LoginUtils.requireLoginFrom(from, "我的");
        assertEquals(ActivityLoginV2.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ActivityLoginV2.class).setup().get();

        // Standard output is swapped so the printed code can be read. The finally block restores
        // it even if the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            type(login, R.id.edit_account, "13800138000");
            login.findViewById(R.id.send_btn).performClick();
            waitFor(() -> toasted("发送成功！"));
        } finally {
            System.setOut(out);
        }
        // Matches the phone number, " code " and six digits, then keeps the digits.
        Matcher sms = Pattern.compile("13800138000 code (\\d{6})").matcher(printed.toString());
        assertTrue(sms.find());
        // The send button stays disabled after a successful send.
        assertFalse(login.findViewById(R.id.send_btn).isEnabled());

        // Always picks a code different from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        String wrong = sms.group(1).equals("000000") ? "111111" : "000000";
        type(login, R.id.edit_vercode, wrong);
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> toasted("验证码错误"));
        assertFalse(UserProvider.getInstance().isLogin());
        // A wrong code leaves the user logged out and the screen open.
        assertFalse(login.isFinishing());

        type(login, R.id.edit_vercode, sms.group(1));
        login.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> toasted("登录成功"));
        assertTrue(UserProvider.getInstance().isLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thePasswordFormChecksBothFieldsAndSetsThePassword() {
        signInByDevice();
        Activity bind = Robolectric.buildActivity(UserBindActivity.class).setup().get();
        // "abcde" has 5 characters, below the minimum of 6. "abcdefghijklm" has 13, above 12,
        // while the repeat field still holds "abcde". The length error wins, so the length is
        // checked before the match.
        type(bind, R.id.edit_pass, "abcde");
        type(bind, R.id.edit_reepass, "abcde");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toasted("密码不能小于6位"));
        type(bind, R.id.edit_pass, "abcdefghijklm");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toasted("密码不能大于12位"));
        type(bind, R.id.edit_pass, "abcdef");
        type(bind, R.id.edit_reepass, "abcdeg");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(toasted("两次输入的密码不一致！"));
        // None of the three rejected forms reached the server.
        assertEquals(0, server.hits("api/ex/v3/user/bindPassword"));

        EditText pass = bind.findViewById(R.id.edit_pass);
        // The eye toggle is selected and switches the field to a visible password.
        bind.findViewById(R.id.iv_pwd_type).performClick();
        assertTrue(bind.findViewById(R.id.iv_pwd_type).isSelected());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                pass.getInputType());

        // Both fields now hold the same 6 characters, so the form is sent.
        type(bind, R.id.edit_reepass, "abcdef");
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> toasted("修改成功！"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void theSettingsSwitchTeenModeAndLogOutAfterConfirm() {
        signInByDevice();
        FragmentSetting.start(RuntimeEnvironment.getApplication());
        Activity settings = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the screen-lock config the row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_screen_lock).getVisibility());
        assertEquals("V3.3.0", ((android.widget.TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.iv_young).performClick();
        assertTrue(toasted("青少年模式已打开"));
        // Teen mode is stored as the int 1 when on and 0 when off under this preference key.
        assertEquals(1, PreferenceHelper.getInstance().getInt("sp_key_young_mode", 0));
        settings.findViewById(R.id.iv_young).performClick();
        assertTrue(toasted("青少年模式已关闭"));
        assertEquals(0, PreferenceHelper.getInstance().getInt("sp_key_young_mode", 0));

        View logout = settings.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.tip_is_logout), dialog.getViews().message.getText().toString());
        assertEquals(settings.getString(R.string.tip), dialog.getViews().title.getText().toString());
        // Cancelling the dialog keeps the user signed in.
        dialog.getViews().negativeButton.performClick();
        assertTrue(UserProvider.getInstance().isLogin());
        logout.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        assertFalse(UserProvider.getInstance().isLogin());
        // After logout the logout row itself hides.
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void theScreenLockRowFollowsTheConfigAndTheCacheIsClearedOnlyAfterConfirm() {
        // Building the main tabs makes the app fetch config; the wait ends once ConfigManager
        // holds the new value.
        server.setConfig("config.app.screenlock", "true");
        org.robolectric.android.controller.ActivityController<com.galvivo.MainTabActivity> controller =
                Robolectric.buildActivity(com.galvivo.MainTabActivity.class).setup();
        Activity main = controller.get();
        waitFor(() -> config.ConfigManager.getInstance().getBoolean("config.app.screenlock", false));
        FragmentSetting.start(main);
        Activity settings = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View lock = settings.findViewById(R.id.layout_screen_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Each tap opens a confirm dialog: cancel leaves the lock off, confirm turns it on.
        lock.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().negativeButton.performClick();
        assertFalse(screen.lock.ScreenLockHelper.isLockEnabled());
        lock.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        assertTrue(screen.lock.ScreenLockHelper.isLockEnabled());

        settings.findViewById(R.id.layout_clear).performClick();
        ConfirmDialog clear = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", clear.getViews().title.getText().toString());
        clear.getViews().negativeButton.performClick();
        // Cancelling starts no clearing, so no clearing toast was shown.
        assertFalse(toasted("正在后台清理"));
        settings.findViewById(R.id.layout_clear).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        assertTrue(toasted("正在后台清理"));
        // The success toast comes later, after the clearing finishes.
        waitFor(() -> toasted("清理成功！"));

        // The login row opens the login screen, since this test did not sign in.
        settings.findViewById(R.id.layout_login).performClick();
        assertEquals(ActivityLoginV2.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Reset for the other tests that share the server.
        server.setConfig("config.app.screenlock", "false");
        controller.pause().stop().destroy();
    }

    @Test
    public void aLoginWithoutPhoneOrCodeSendsNothing() {
        Activity login = Robolectric.buildActivity(ActivityLoginV2.class).setup().get();
        // An empty phone number gets a toast, and the send button stays enabled.
        login.findViewById(R.id.send_btn).performClick();
        assertTrue(toasted("手机号码不能为空"));
        assertTrue(login.findViewById(R.id.send_btn).isEnabled());
        type(login, R.id.edit_account, "13800138000");
        login.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted("验证码不能为空"));
        // Neither empty field led to a phone-login request.
        assertEquals(0, server.hits("api/ex/v3/user/loginByPhone"));
    }
}
