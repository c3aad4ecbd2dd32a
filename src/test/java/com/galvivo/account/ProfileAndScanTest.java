/*
 * Drives the profile and scanner screens under Robolectric against a local BackendServer, whose
 * URL the app reads from the app.server.url system property. The profile test walks from the Mine
 * tab through the info screen, the nickname editor, the preset avatar picker, a cropped-image
 * upload and logout. It checks both the stored user info and the pixels actually shown. The
 * scanner test signs in by SMS code, then feeds generated QR images to the scan view and confirms
 * each dialog in turn. It checks the server side through direct HTTP calls that bypass the app.
 * Both tests share the UserProvider singleton, which is logged out after each test.
 */
package com.galvivo.account;

import static com.galvivo.account.AccountTest.toasted;
import static com.galvivo.account.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.module.HomeKit;
import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.module.personal.ActivityMiniEditor;
import com.galvivo.module.personal.AvatarSelectorActivity;
import com.galvivo.module.personal.ScanActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.user.UserProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.llktkzhic.android.R;
import com.max.scan.zxing.ZXingView;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BackendServer;

/**
 * The profile (nickname, preset and uploaded avatar, logout) and the QR scanner (authorise another
 * device's sign-in, exchange points in two steps), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndScanTest {
    /**
     * One backend serves every test in the class; its base URL prefixes each expected avatar URL
     * and each direct call.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        // The property must be set before any activity is built, since the app takes its server
        // address from it; its value is whatever start() returns.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so the property does not keep pointing at the stopped server for later classes
        // run in the same JVM.
        System.clearProperty("app.server.url");
    }

    @After
    public void signOut() {
        // UserProvider is a process-wide singleton, so without this a test's login would leak into
        // the next test.
        UserProvider.getInstance().logout();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Consumes the next intent the application recorded as started, checks that it targets the
     * given class, then builds and sets up that activity with it; a missing or different start
     * fails the test.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String avatar() {
        return UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar();
    }

    @Test
    public void theProfileChangesNicknameAndAvatarAndLogsOut() throws Exception {
        UserProvider user = UserProvider.getInstance();
        ActivityController<MainTabActivity> main = HomeKit.startApp();
        // The Mine tab is only used once the app reports a logged-in user, because its nickname is
        // compared against that user.
        waitFor(user::isLogin);
        // Tag f1 selects the Mine tab; idling the main looper lets the fragment transaction commit
        // so findFragmentByTag can return it.
        main.get().findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.get().getSupportFragmentManager().findFragmentByTag("f1").getView();
        mine.findViewById(R.id.layout_info).performClick();
        // The controller is kept so the info screen can later be paused and resumed to show the
        // changed avatar.
        ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        Activity info = infoScreen.get();
        assertEquals(user.getUserInfo().getUser().getNickname(),
                ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        info.findViewById(R.id.layout_user).performClick();
        Activity sheet = next(ActivityAccountManager.class);
        sheet.findViewById(R.id.btn_nick).performClick();
        Activity editor = next(ActivityMiniEditor.class);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("小明");
        editor.findViewById(R.id.btn_confirm).performClick();
        // The nickname is checked only after the success toast, because the update completes
        // asynchronously.
        waitFor(() -> toasted("修改成功！"));
        assertEquals("小明", user.getUserInfo().getUser().getNickname());

        sheet = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        sheet.findViewById(R.id.btn_choice).performClick();
        // The picker may start after the click returns, so the test polls with peek, which leaves
        // the intent in place for next to consume.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AvatarSelectorActivity picker = next(AvatarSelectorActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lays out the grid so findViewByPosition can return rows; the backend offers two
        // presets.
        assertEquals(2, grid.getAdapter().getItemCount());
        // the preset images, one colour each, come from the stand-in
        ImageView first = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_avatar);
        // The first preset's bitmap loads asynchronously, and its top-left pixel must match the
        // colour served for that preset.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFF28B82);
        grid.getLayoutManager().findViewByPosition(1).performClick();
        // Clicking the second row must store the preset's URL, base URL plus files/avatars/2.png,
        // and close the picker.
        waitFor(() -> (server.getBaseUrl() + "files/avatars/2.png").equals(avatar()) && picker.isFinishing());
        // the picked image, fetched from the stand-in, on 个人信息 and in the Mine header
        infoScreen.pause().resume();
        // Each view is judged by its centre pixel, which keeps the preset's colour even if the
        // view crops or rounds the image's edges.
        for (ImageView shown : new ImageView[] {info.findViewById(R.id.iv_avatar), mine.findViewById(R.id.iv_thumb)}) {
            waitFor(() -> {
                if (!(shown.getDrawable() instanceof BitmapDrawable)) return false;
                Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == 0xFF8AB4F8;
            });
        }

        // The crop screen is skipped: a file is written where its output would go, and its URI is
        // delivered as a REQUEST_CROP result, which starts the upload.
        File cropped = new File(app().getCacheDir(), "crop.jpg");
        byte[] image = "cropped image bytes".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(cropped)) {
            out.write(image);
        }
        ActivityAccountManager upload = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        upload.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // The upload replaces the avatar with a URL under files/upload/; reading it back proves
        // the server stored exactly the bytes sent.
        waitFor(() -> avatar().startsWith(server.getBaseUrl() + "files/upload/"));
        try (InputStream in = new URL(avatar()).openStream()) {
            assertEquals(new String(image, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        ActivityAccountManager exit = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        exit.findViewById(R.id.btn_exit).performClick();
        // Logout completes within the click, so the login state and the toast are checked with no
        // wait.
        assertFalse(user.isLogin());
        assertTrue(toasted("退出账号成功！"));
        // Destroys the main screen opened by startApp so it does not outlive the test.
        main.destroy();
    }

    @Test
    public void theScannerAuthorisesALoginQrAndExchangesPointsWithTheConfirmCode() throws Exception {
        // The token kept here belongs to the scanning device; it is later compared with the one
        // the authorised device receives.
        signInByPhone("13900139000");
        String token = UserProvider.getInstance().getUserToken();
        // The camera permission is granted before setup, since the scan activity is built right
        // after.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ZXingView camera = scan.findViewById(R.id.zxingview);

        // Plays the device asking to sign in: it creates a login code without a token, and the QR
        // text carrying that code is then scanned.
        String code = call("api/ex/v3/user/qrLogin/create", null, "").getAsJsonObject("data").get("code").getAsString();
        camera.d(qrImage("/navigate/scan/login?code=" + code));
        // The first dialog asks for authorisation; confirming it calls the backend, and a second
        // dialog reports success.
        answer(scan.getString(R.string.hint_auth_login));
        answer("授权登录成功！");
        // The waiting device reads the code's state and must get the scanning user's account with
        // a new token, not the scanner's own.
        JsonObject tv = call("api/ex/v3/user/qrLogin/state", null, "code=" + code).getAsJsonObject("data");
        assertEquals(UserProvider.getInstance().getUserInfo().getUser().getUsername(),
                tv.getAsJsonObject("user").get("username").getAsString());
        assertFalse(token.equals(tv.get("token").getAsString()));
        assertTrue(scan.isFinishing());

        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        camera = scan.findViewById(R.id.zxingview);
        // An exchange QR carrying another user's token must be refused on the phone, with an error
        // dialog and no scanExchange request at all.
        camera.d(qrImage("/navigate/scan/points-exchange?code=x&goodsId=1&token=someone-else"));
        answer(scan.getString(R.string.error_login_info_of_point_exchange));
        assertEquals(0, server.hits("api/ex/v3/integral/scanExchange"));

        // A real exchange QR for goods 1 is requested with the signed-in token; the returned qr
        // text is what gets scanned.
        String qr = call("api/ex/v3/integral/exchangeCode", token, "goodsId=1").getAsJsonObject("data").get("qr").getAsString();
        camera.d(qrImage(qr));
        // The exchange takes two steps, a confirm hint and then a success dialog, after which the
        // points balance is read back from the server.
        answer(scan.getString(R.string.points_exchange_hint));
        answer(scan.getString(R.string.success_exchange));
        assertEquals(400, call("api/ex/v3/integral/userInfo", token, "").getAsJsonObject("data").get("point").getAsInt());
    }

    @Test
    public void theQueryOfAScannedTextSplitsAtTheFirstEqualsAndSkipsBarePairs() {
        // Splits at the first equals only, so code=a=b keeps a=b, while the bare flag is dropped,
        // giving 2 entries; a text with no query gives an empty map.
        java.util.HashMap<String, String> q = ScanActivity.parseQueryParams("/x?code=a=b&goodsId=7&flag");
        assertEquals(2, q.size());
        assertEquals("a=b", q.get("code"));
        assertEquals("7", q.get("goodsId"));
        assertEquals("1", ScanActivity.parseQueryParams("/x?code=1").get("code"));
        assertTrue(ScanActivity.parseQueryParams("/navigate/scan/login").isEmpty());
    }

    /** Waits for the dialog with this message and presses its confirm button. */
    private static void answer(String message) {
        // Polls until the newest dialog is showing with exactly this message; an older dialog with
        // the same text stops counting once a newer one exists.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && message.equals(((TextView) d.findViewById(R.id.tv_confirm_message)).getText().toString());
        });
        // Confirms that same latest dialog, which continues the flow that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
    }

    private static String qrImage(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR matrix and paints each cell opaque black or white,
        // pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Saved as a lossless PNG in the cache dir and returned as an absolute path, which is what
        // the test hands to the scan view.
        File file = File.createTempFile("qrcode", ".png", app().getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** What another device (or the web) asks the server. */
    private static JsonObject call(String path, String token, String form) throws Exception {
        // Posts form-encoded data straight to the backend, bypassing the app; a null token sends
        // no token header, as a caller that is not signed in would.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // The body is written even when empty; getInputStream throws on an HTTP error status, so a
        // failed call fails the test instead of parsing an error body.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Signs in with the code the SMS stand-in prints. */
    static void signInByPhone(String phone) throws Exception {
        // System.out is redirected only around the sendsms request, because the backend prints the
        // code there; finally restores it even if the call fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            call("api/v2/user/sendsms", null, "phone=" + phone + "&type=Validate");
        } finally {
            System.setOut(out);
        }
        // Looks for the phone, then " code " and six digits, so a printed line such as 13900139000
        // code 123456 yields 123456.
        Matcher sms = Pattern.compile(phone + " code (\\d{6})").matcher(printed.toString());
        assertTrue(sms.find());
        // The observer is an empty anonymous subclass, so the outcome is observed only through
        // isLogin below.
        UserProvider.getInstance().requestLoginByPhone(phone, sms.group(1), "1", new network.ApiObserver<network.ApiResponse<com.galvivo.user.net.UserModel>>() {
        });
        waitFor(UserProvider.getInstance()::isLogin);
    }
}
