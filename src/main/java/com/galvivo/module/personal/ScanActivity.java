/*
 * Runs a full-screen camera scanner screen that waits for camera permission, then routes each
 * decoded string by its prefix. A login result is parsed for its code query value and, once the
 * user confirms, sent to UserProvider for authorization. A points-exchange result is checked
 * against the signed-in user's token and posted to the exchange endpoint; the confirm_code it
 * returns leads to a second, confirmed post. Any other text is shown in a dialog. Every dialog
 * path that does not close the page ends in restartScanning, and onResume calls the same method
 * whenever permissionGranted is true.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseActivity;
import com.galvivo.net.data.BaseResp;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomBaseDialog;
import com.galvivo.views.widgets.MessageDialog;
import com.llktkzhic.android.R;
import com.max.scan.core.QRCodeView;
import com.max.scan.zxing.ZXingView;

import screen.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ApiObserver;
import l5.HttpClient;
import network.RxSchedulers;

import org.json.JSONObject;

import api.ApiPaths;

import permission.PermissionCallback;
import permission.PermissionHelper;

import x6.StatusBarStyle;

/**
 * Receives the scanner's callbacks through QRCodeView.f_2, because initView registers this
 * activity as the scan view's delegate.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.f_2 {

    private boolean scanEnabled = true;

    private PermissionHelper permissionHelper;
    /**
     * Set by the check in initView and again in onGranted. onResume restarts scanning only while
     * this is true, so without the camera permission the scanner stays idle.
     */
    private boolean permissionGranted;

    private ZXingView scanView;
    private ImageView flashButton;
    private StatefulLayout statefulLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The helper must exist before the permission check below. The result callbacks in
        // onActivityResult and onRequestPermissionsResult also forward to it.
        permissionHelper = new PermissionHelper(this);
        scanView = findViewById(R.id.zxingview);
        statefulLayout = findViewById(R.id.layout_state);
        flashButton = findViewById(R.id.iv_splash_light);
        // The button's selected flag doubles as the flashlight state, so it starts unselected to
        // match the first branch taken in toggleFlashlight.
        flashButton.setSelected(false);
        flashButton.setOnClickListener(this::toggleFlashlight);
        scanView.setDelegate(this);

        findViewById(R.id.iv_close).setOnClickListener((v) -> closeScanner(v));

        // The camera permission is checked once at creation. When it is missing, scanView.D() is
        // called and the explanatory dialog is shown, and scanning begins only from onGranted.
        permissionGranted = !permissionHelper.lacksPermission("android.permission.CAMERA");
        if (!permissionGranted) {
            scanView.D();
            requestCameraPermission();
        }
    }

    /**
     * Flips the selected flag first and then branches on the new value. For example, a first tap
     * turns false into true and takes the red-tinted branch that calls scanView.p(); the next tap
     * takes the white-tinted branch that calls scanView.c().
     */
    private void toggleFlashlight(View view) {
        flashButton.setSelected(!flashButton.isSelected());
        if (flashButton.isSelected()) {
            scanView.p();
            DensityUtils.setTint(flashButton, R.color.colorRed);
        } else {
            scanView.c();
            DensityUtils.setTint(flashButton, com.kwad.sdk.R.color.white);
        }
    }

    private void closeScanner(View view) {
        finish();
    }

    /**
     * Gives a full-screen window with a white status bar and dark status icons. On API 28 and
     * above the content also extends into short-edge display cutouts.
     */
    @Override
    public void setupWindow(Context context) {
        StatusBarStyle statusBar = StatusBarStyle.with(this);
        statusBar.statusBarColor(com.kwad.sdk.R.color.white);
        statusBar.darkFont(true);
        statusBar.fullScreen();
        statusBar.init();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The changed attributes are written back through setAttributes so that the cutout mode
        // takes effect.
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // scanView.B() runs before super.onStop. onResume later restarts the scanner when the page
        // returns.
        scanView.B();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // scanView.l() is called before the activity is torn down by super.onDestroy.
        scanView.l();
        super.onDestroy();
    }

    /**
     * Gives a 100 millisecond pulse as feedback for each non-empty scan result.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100); // 振动时间
    }

    /**
     * Empty results return at once and leave scanning running. Any other result calls scanView.B()
     * before a dialog appears, and scanning stays halted until a dialog callback calls
     * restartScanning or the page finishes.
     */
    @Override
    public void B(final String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        scanView.B();
        vibrate();
        // Routing is by plain prefix. For example, "/navigate/scan/login?code=abc" goes to
        // handleLoginScan, while text that does not start with either path falls through to the
        // generic dialog.
        if (result.startsWith("/navigate/scan/login")) {
            handleLoginScan(result);
        } else if (result.startsWith("/navigate/scan/points-exchange")) {
            handlePointsExchange(result);
        } else {
            // Shows the raw decoded text; the confirm button resumes scanning.
            showMessageDialog(R.string.scan_result, result, R.string.btn_confim, this::restartScanning);
        }
    }

    @Override
    public void z() {
        // Only logs the camera-open error; no dialog is shown and the page stays open.
        Log.e("ScanActivity", "打开相机出错");
    }

    /**
     * Keeps the tip text in step with the brightness flag. When it is dark, the hint is appended
     * only if it is absent, so repeated dark callbacks do not stack it. When it is bright, the tip
     * is cut at the hint's first index, which removes the hint and anything after it.
     */
    @Override
    public void h(boolean isDark) {
        String tipText = scanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                scanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                scanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    private void handleLoginScan(String result) {
        Log.d("ScanActivity", "result=" + result);
        // If the code key is missing, map.get returns null, and that value is passed on unchanged
        // to the confirmation step.
        HashMap<String, String> map = parseQueryParams(result);
        String code = map.get("code");
        Log.d("ScanActivity", "code=" + code);
        // Confirming starts the authorization request. Cancelling dismisses the dialog and resumes
        // scanning through confirm's onCancel.
        confirm(R.string.msg_tip, R.string.hint_auth_login, () -> authLogin(code));
    }

    private void authLogin(String code) {
        authorizeLogin(code);
    }

    private void resumeScan() {
        restartScanning();
    }

    /**
     * A network failure passes an empty message, which showAuthResult replaces with its default
     * failure text. A response that is not successful shows the server's message with a retry
     * button. Only a successful response offers the button that finishes the page.
     */
    private void authorizeLogin(String code) {
        UserProvider.getInstance().requestAuthLogin(code, new ApiObserver<String>() {
            @Override
            public boolean onFailure(Throwable e) {
                showAuthResult(false, "", R.string.btn_retry);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Throwable {
                BaseResp resp = new BaseResp(result);
                if (resp.isSuccess()) {
                    showAuthResult(true, "授权登录成功！", R.string.btn_confim);
                } else {
                    showAuthResult(false, resp.getMsg(), R.string.btn_retry);
                }
            }

        });
    }

    private void showAuthResult(boolean success, String msg, int retryButton) {
        // The default text replaces an empty message only on failure; a success message is kept as
        // given.
        if (!success && TextUtils.isEmpty(msg)) {
            msg = "登录授权失败!";
        }
        // The button closes the page when success is true and restarts scanning when it is false.
        showMessageDialog(R.string.msg_tip, msg, retryButton, () -> finishOrResume(success));
    }

    /**
     * Confirming runs the action before dismissing; a null action only dismisses and does not
     * restart scanning. Cancelling always dismisses and resumes scanning, so backing out of any
     * confirmation returns to the scanner.
     */
    private void confirm(int title, int message, Runnable action) {
        MessageDialog dialog = new MessageDialog(this, AppContext.getString(title), false);
        dialog.setMessage(AppContext.getString(message));
        dialog.setDialogListener(new CustomBaseDialog.OnDialogListener() {

            @Override
            public void onConfirm() {
                if (action != null) {
                    action.run();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                resumeScan();
            }

        });

        dialog.show();
    }

    /**
     * Explains why the camera is needed before the system prompt appears. Confirming asks for the
     * permission: a grant sets permissionGranted and starts scanning at once, and a denial
     * finishes the page. The exit button also finishes the page, so the scanner never runs without
     * the permission.
     */
    private void requestCameraPermission() {
        MessageDialog dialog = new MessageDialog(this, AppContext.getString(R.string.float_permission_title), false);
        dialog.setMessage(AppContext.getString(R.string.hint_scan_permission_request));
        dialog.setNegativeText(AppContext.getString(R.string.btn_exit));
        dialog.setDialogListener(new CustomBaseDialog.OnDialogListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        permissionGranted = true;
                        restartScanning();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        finish();
                    }

                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

        });

        dialog.show();
    }

    /**
     * Every result and error dialog in this class goes through here. The action on its single
     * positive button is what leads back to scanning or closes the page.
     */
    private void showMessageDialog(int title, String message, int button, Runnable action) {
        MessageDialog dialog = new MessageDialog(this, AppContext.getString(title), false);
        dialog.setMessage(message);
        dialog.setPositiveButton(AppContext.getString(button), action);
        dialog.show();
    }

    private void finishOrResume(boolean finish) {
        if (finish) {
            finish();
        } else {
            restartScanning();
        }
    }

    /**
     * Turns off box-only decoding and then calls scanView.w(), u() and z() in that order. Every
     * path that resumes scanning goes through this method.
     */
    private void restartScanning() {
        scanView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        scanView.w();
        scanView.u();
        scanView.z();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (permissionHelper != null) {
            // Forwards the result to the helper that was given the permission request, whatever
            // the request code.
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            // A photo was picked: decode the code from the image
            if (requestCode == 666) {
                scanView.A();
                // Reads the picked paths from the EXTRA_SELECTED_PHOTOS extra and decodes only the
                // first one.
                ArrayList<String> photos = data.getStringArrayListExtra("EXTRA_SELECTED_PHOTOS");
                String imagePath = photos.get(0);
                scanView.d(imagePath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            // Forwarded to the same helper that holds the onGranted and onDenied callbacks
            // registered in requestCameraPermission.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including after onStop halted the scanner, but
        // only once the permission is known to be granted.
        if (permissionGranted) {
            restartScanning();
        }
    }

    /**
     * Takes everything after the first '?' and splits it on '&'. Each piece that contains '=' is
     * split at its first '=', so a value may itself hold '='. Pieces without '=' are skipped, a
     * later duplicate key overwrites an earlier one, and no URL decoding is done. For example,
     * "/navigate/scan/login?code=a=b&x" gives {code="a=b"}. An empty uri, or one without '?',
     * gives an empty map, and any exception returns whatever had been collected.
     */
    public static HashMap<String, String> parseQueryParams(String uri) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            if (TextUtils.isEmpty(uri) || !uri.contains("?")) {
                return map;
            }
            String query = uri.substring(uri.indexOf("?") + 1);
            if (query.contains("&")) {
                String[] properties = query.split("&");
                for (String p : properties) {
                    if (p.contains("=")) {
                        int index = p.indexOf("=");
                        String key = p.substring(0, index);
                        String value = p.substring(index + 1);
                        map.put(key, value);
                    }
                }
            } else if (query.contains("=")) {
                int index = query.indexOf("=");
                String key = query.substring(0, index);
                String value = query.substring(index + 1);
                map.put(key, value);
            }
        } catch (Exception ex) {
        }
        return map;
    }

    /**
     * For example, "/navigate/scan/points-exchange?code=1&goodsId=2&token=t" yields code "1" and
     * goodsId "2". The exchange proceeds only when "t" equals the current user token; otherwise an
     * error dialog offers a retry that resumes scanning.
     */
    private void handlePointsExchange(String result) {
        HashMap<String, String> map = parseQueryParams(result);
        String code = map.get("code");
        String goodsId = map.get("goodsId");
        String token = map.get("token");

        if (!UserProvider.getInstance().getUserToken().equals(token)) {
            showMessageDialog(R.string.msg_tip, AppContext.getString(R.string.error_login_info_of_point_exchange), R.string.btn_retry, this::resumeScan);
            return;
        }
        exchangePoints(code, goodsId);
    }

    public void onClick(View view) {

    }

    /**
     * Second step of the points exchange: it posts the confirm_code issued by exchangePoints. On
     * success the back button finishes the page. A network failure, or a response that is not
     * successful, shows a retry button that restarts scanning, and an empty server message is
     * replaced by the generic exchange error.
     */
    public void confirmPointsExchange(String confirmCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("confirm_code", confirmCode);
        HttpClient.getInstance().post(ApiPaths.CONFIRM_EXCHANGE, new HashMap<String, String>(), params).compose(RxSchedulers.applySchedulers()).subscribe(
                new WeakRefSubscriber<String>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        showMessageDialog(R.string.msg_tip, AppContext.getString(R.string.error_exchange), R.string.btn_retry, () -> resumeAfterError());
                        return true;
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            BaseResp response = new BaseResp(responseString);
                            if (response.isSuccess()) {
                                showMessageDialog(R.string.msg_tip, AppContext.getString(R.string.success_exchange), R.string.btn_back, () -> closePage());
                            } else {
                                String msg = response.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = AppContext.getString(R.string.error_exchange);
                                }
                                showMessageDialog(R.string.msg_tip, msg, R.string.btn_retry, () -> resumeAfterFailure());
                            }
                        } catch (Exception ex) {

                        }
                    }

                    private void resumeAfterError() {
                        restartScanning();
                    }

                    private void closePage() {
                        finish();
                    }

                    private void resumeAfterFailure() {
                        restartScanning();
                    }

                }
        );

    }

    /**
     * First step of the points exchange: it posts the scanned code and goods_id. A successful
     * response must carry a confirm_code, which is held for a confirmation dialog. Confirming
     * calls confirmPointsExchange, and cancelling resumes scanning through confirm.
     */
    public void exchangePoints(String code, String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("goods_id", goodsId);

        HttpClient.getInstance().post(ApiPaths.EXCHANGE_POINTS, new HashMap<String, String>(), params).compose(RxSchedulers.applySchedulers()).subscribe(
                new WeakRefSubscriber<String>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        showMessageDialog(R.string.msg_tip, AppContext.getString(R.string.error_points_exchange), R.string.btn_retry, () -> resumeAfterError());
                        return true;
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            BaseResp response = new BaseResp(responseString);
                            if (response.isSuccess()) {
                                // The data payload must be a JSON object with a confirm_code
                                // field; JSONObject.getString throws when the field is absent.
                                JSONObject object = new JSONObject(response.getDataString());
                                String confirmCode = object.getString("confirm_code");
                                confirm(R.string.points_exchange, R.string.points_exchange_hint, new Runnable() {

                                    @Override
                                    public void run() {
                                        confirmPointsExchange(confirmCode);
                                    }

                                });
                            } else {
                                // An empty server message falls back to the generic
                                // points-exchange error text, so the dialog never shows a blank
                                // message.
                                String msg = response.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = AppContext.getString(R.string.error_points_exchange);
                                }
                                showMessageDialog(R.string.msg_tip, msg, R.string.btn_retry, () -> resumeAfterFailure());
                            }
                        } catch (Exception ex) {

                        }
                    }

                    private void resumeAfterError() {
                        restartScanning();
                    }

                    private void resumeAfterFailure() {
                        restartScanning();
                    }

                }
        );

    }

}
