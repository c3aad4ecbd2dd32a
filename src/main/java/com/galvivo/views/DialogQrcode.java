/*
 * Shows a share card with a QR code of a share link, a cover, an intro text and a share button.
 * initView reads the movie id, share way and share config name from the launch intent and builds
 * the share content from the config. It hands that content to loadQrcode, which resolves the URL,
 * encodes it on a background thread and posts the bitmap back through WeakHandler to
 * handleMessage. When a movie id is given, a drama detail request fills the cover, cover name and
 * share title. Tapping share renders layoutMain to a file and passes it to shareImage, a long
 * press saves the same render to the gallery, and the static shareClicked flag records a share tap
 * for consumeShareClicked to read once.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.EventReporter;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.ShareHelper;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import app.net.api.ApiClient;

import b7.HashUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import executor.BackgroundExecutor;

import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;

import l7.ActivityStarter;
import helper.BitmapUtils;

import config.ConfigManager;

import permission.PermissionCallback;
import permission.PermissionHelper;

import qrcode.QrCodeEncoder;

public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bound once in initView; every later view access goes through it, so nothing here may touch
     * views before initView has run.
     */
    private ViewHolder views;
    private String shareConfigName;
    private String shareTitle;
    /**
     * -1 means no drama: the cover name is hidden, the detail request is skipped, and -1 is still
     * what buildShareUrl or the {movieId} template receive.
     */
    private int movieId = -1;
    /**
     * Passed as both width and height to the encoder, so the QR bitmap is square.
     */
    private int qrSize = 210;
    /**
     * Set in initView and used both as the QR payload and as input to the share title.
     */
    private String shareContent = "";
    /**
     * Static, so it is shared by all instances and outlives this screen; initView and onClick
     * reset it, and consumeShareClicked reads and clears it.
     */
    private static boolean shareClicked = false;

    private ActivityShare.ShareWay shareWay;
    /**
     * Bound to the looper of the thread that runs initView, so the background encoder's result is
     * delivered there.
     */
    public WeakHandler handler;
    private PermissionHelper permissionHelper;

    /**
     * Returns whether the share button was pressed and resets the flag.
     */
    public static boolean consumeShareClicked() {
        // A second call without a new share tap returns false, because the flag is cleared on
        // read.
        boolean v = shareClicked;
        shareClicked = false;
        return v;
    }

    /**
     * The URL is resolved through ShareHelper first, and only the resolved URL is encoded.
     */
    private void loadQrcode(String shareUrl) {
        // The resolved URL arrives in a callback, and the encoding then moves off this thread
        // through generateQrcodeAsync.
        ShareHelper.getInstance(this).resolveShareUrl(shareUrl, (finalUrl) -> {
            generateQrcodeAsync(finalUrl);
        });
    }

    /**
     * Holds the activity only weakly, so a message delivered after the activity has been collected
     * is dropped instead of reaching its views.
     */
    public static class WeakHandler extends Handler {
        public WeakReference<DialogQrcode> activityRef;

        public WeakHandler(DialogQrcode activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                // Forwards to the private handleMessage of the outer class.
                activityRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * Returns null when the file does not exist. From Android N on, file URIs may not be handed to
     * other apps, so a content URI is taken from FileProvider, whose authority string must match a
     * provider declared in the manifest.
     */
    private Uri getFileUri(String path) {
        File file = new File(path);
        if (!file.exists())
            return null;

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.appContext, "com.llktkzhic.android.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private void createQrcodeFile(String shareUrl) {
        // Naming the file by a hash of the URL makes it a per-URL cache: the same URL always maps
        // to the same file name, and a different URL to a new one.
        String fileName = HashUtils.hash(shareUrl) + ".png";
        File file = new File(getExternalCacheDir(), fileName);
        Bitmap bitmap;
        // Only a missing file triggers encoding; an existing file in the external cache dir is
        // decoded instead of being encoded again.
        if (!file.exists()) {
            // Encoded in opaque dark gray, at qrSize by qrSize.
            bitmap = QrCodeEncoder.encode(shareUrl, 0, 0xff4a4a4a, qrSize, qrSize);
            BitmapUtils.saveBitmap(bitmap, fileName);
        } else {
            bitmap = BitmapUtils.decodeFile(file.getPath());
        }

        // hand the bitmap over to the main thread
        Message message = new Message();
        // -1 is the only code handleMessage acts on.
        message.what = -1;
        message.obj = bitmap;
        // This runs on the background executor, so the view must not be touched here; the handler
        // delivers the bitmap on its own looper.
        handler.sendMessage(message);
    }

    /**
     * Runs on the handler's looper and ignores every code except -1.
     */
    private void handleMessage(Message msg) {
        if (msg.what == -1) {
            Bitmap bitmap = (Bitmap) msg.obj;
            views.ivQrcode.setImageBitmap(bitmap);
        }
    }

    /**
     * Only the encoding, decoding and file work runs on the executor; the result comes back
     * through handler.
     */
    private void generateQrcodeAsync(String shareUrl) {
        BackgroundExecutor.getInstance().execute(() -> {
            createQrcodeFile(shareUrl);
        });
    }

    /**
     * Renders the whole layoutMain, not just the QR image, to a file, inserts it into MediaStore
     * with the app name as title and description, then asks the media scanner to index the file.
     * Any Throwable along the way shows the failure toast instead of the success one.
     */
    private void saveQrcodeToGallery() {
        try {
            String path = BitmapUtils.saveViewBitmap(views.layoutMain);
            MediaStore.Images.Media.insertImage(getContentResolver(), path, getString(R.string.app_name), getString(R.string.app_name));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(path)));
            ToastUtils.show("保存成功！");
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show("保存失败！");
        }
    }

    /**
     * Marks the share task done and reports the event before dispatching, so both happen for every
     * share way. way must not be null, because way.name is read before the switch, and a way not
     * listed in the switch does nothing further.
     */
    public static void shareImage(ActivityShare.ShareWay way, String shareTitle, String filePath) {
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.SHARE);
        EventReporter.instance.reportShareEvent("分享图片", way.name);
        switch (way) {
            case QQ:
                ShareHelper.getInstance(AppContext.getContext()).shareFileDirect(new File(filePath));
                break;
            case WECHAT:
                ShareHelper.getInstance(AppContext.getContext()).shareUrlWithFile(shareTitle, new File(filePath));
                break;
            case WECHAT_FRIEND:
                ShareHelper.getInstance(AppContext.getContext()).sendFileOnly(new File(filePath));
                break;
            case QQ_ZONE:
                // QQ_ZONE is the only branch that passes the path string rather than a File.
                ShareHelper.getInstance(AppContext.getContext()).shareTitledUrl(shareTitle, filePath);
                break;
            case SINE:
                ShareHelper.getInstance(AppContext.getContext()).sendFileUrlToTarget(shareTitle, new File(filePath));
                break;
            case MORE:
                ShareHelper.getInstance(AppContext.getContext()).sendFileToTarget(new File(filePath));
                break;
        }
    }

    /**
     * The extra keys here must match the ones read in initView; shareWay travels as a Serializable
     * enum.
     */
    public static void launch(Activity activity, int movieId, ActivityShare.ShareWay shareWay, String shareConfigName) {
        Intent intent = new Intent(activity, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", shareWay);
        intent.putExtra("shareConfigName", shareConfigName);
        ActivityStarter.startActivity(activity, intent);
    }

    /**
     * Looks up every view once from the activity, so it must be built after the layout from
     * getLayoutId is in place.
     */
    static class ViewHolder {
        TextView tvTips;
        CustomRoundImageView ivCover;
        RelativeLayout layoutCover;
        TextView tvCoverName;
        View viewLine;
        ImageView ivQrcode;
        FrameLayout layoutQrcode;
        TextView tvIntro;
        LinearLayout layoutIntro;
        View viewMask;
        ImageView ivClose;
        RelativeLayout layoutMain;
        Button btnShare;
        TextView tvUrl;

        ViewHolder(Activity activity) {
            tvTips = activity.findViewById(R.id.tv_tips);
            ivCover = activity.findViewById(R.id.iv_cover);
            layoutCover = activity.findViewById(R.id.layout_cover);
            tvCoverName = activity.findViewById(R.id.tv_cover_name);
            viewLine = activity.findViewById(R.id.view_line);
            ivQrcode = activity.findViewById(R.id.iv_qrcode);
            layoutQrcode = activity.findViewById(R.id.layout_qrcode);
            tvIntro = activity.findViewById(R.id.tv_intro);
            layoutIntro = activity.findViewById(R.id.layout_intro);
            viewMask = activity.findViewById(R.id.view_mask);
            ivClose = activity.findViewById(R.id.iv_close);
            layoutMain = activity.findViewById(R.id.layout_main);
            btnShare = activity.findViewById(R.id.btn_share);
            tvUrl = activity.findViewById(R.id.tv_url);
        }
    }

    private void updateQrcodeVisibility() {
        // The cover name is filled only by the drama detail request, which runs only for a real
        // movie id.
        views.tvCoverName.setVisibility(movieId == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        views = new ViewHolder(this);
        views.ivClose.setOnClickListener(this);
        views.btnShare.setOnClickListener(this);
        views.layoutQrcode.setBackgroundDrawable(new BorderDrawable());
        views.layoutMain.setOnLongClickListener(this);
        // Must exist before loadQrcode is reached, because the background encoder posts through
        // it.
        handler = new WeakHandler(this);
        permissionHelper = new PermissionHelper(this);

        // Without an intent the defaults stay: movieId -1, and shareWay and shareConfigName null,
        // which ends in the config failure toast below.
        if (getIntent() != null) {
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
            shareConfigName = getIntent().getStringExtra("shareConfigName");
        }
        updateQrcodeVisibility();
        // Cleared on every open, so a stale tap from an earlier instance is not reported.
        shareClicked = false;

        // A missing name and a missing config both show the same toast and close the screen before
        // anything else is loaded.
        if (TextUtils.isEmpty(shareConfigName)) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ConfigShareSetting shareSetting = ConfigManager.getInstance().getConfig(shareConfigName, ConfigShareSetting.class, null);
        if (shareSetting == null) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String introTxt = shareSetting.getImgText();
        if (!TextUtils.isEmpty(introTxt)) {
            // Config text stores line breaks as a backslash followed by n; they become real
            // newlines here.
            introTxt = introTxt.replace("\\n", "\n");
        }

        // Only this config name takes its cover from the config; for a drama the cover comes from
        // the detail response.
        if ("config.share.setting.me".equals(shareConfigName)) {
            ImageLoadUtils.loadRadiusImage(views.ivCover, shareSetting.getImg());
        }

        shareContent = shareSetting.getShareContent();
        if (TextUtils.isEmpty(shareContent)) {
            // With no configured content, the share link is built from movieId alone.
            shareContent = DramaUtils.buildShareUrl(movieId);
        } else {
            // Example: a template "watch {movieId}" with movieId 42 becomes "watch 42" before
            // fillTemplate handles the rest.
            shareContent = DramaUtils.fillTemplate(shareContent.replace("{movieId}", String.valueOf(movieId)));
        }

        // Config intro text wins; otherwise the HTML string resource is formatted with the app
        // name.
        views.tvIntro.setText(TextUtils.isEmpty(introTxt) ? Html.fromHtml(String.format(getResources().getString(R.string.share_qr_content), getResources().getString(R.string.app_name))) : introTxt);

        // Until this request succeeds with code 200, the shareTitle field stays null, and a share
        // tap passes null as the title.
        if (movieId != -1) {
            ApiClient.getService().getDramaDetail(movieId + "", DramaUtils.buildCacheHeaders())
                    .compose(RxSchedulers.ioToMain)
                    .subscribe(new ApiObserver<ApiResponse<DramaBean>>() {
                        @Override
                        public boolean onFailure(Throwable throwable) {
                            return super.onFailure(throwable);
                        }

                        @Override
                        public void onSuccess(ApiResponse<DramaBean> response) throws Throwable {
                            // Any other code leaves the title, cover and cover name unchanged.
                            if (response.getCode() == 200) {
                                // Built from the share content, the drama name and the config
                                // name.
                                shareTitle = DramaUtils.buildShareTitle(shareContent, response.getData().getName(), shareConfigName);
                                ImageLoadUtils.loadRadiusImage(views.ivCover, response.getData().getCoverImage().getThumbnailPath());
                                String msg = getResources().getString(R.string.share_qr_content_msg);
                                views.tvCoverName.setText(Html.fromHtml(String.format(msg, response.getData().getName())));
                            }
                        }
                    });
        }

        // Runs whether or not the detail request was made, so the QR code never waits for it.
        loadQrcode(shareContent);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the early exits for a missing config.
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    @Override
    public void onClick(View v) {
        // Reset first, so a close tap clears any earlier share mark.
        shareClicked = false;
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_share) {
            shareClicked = true;
            // The shared image is a render of the whole card, saved to a file whose path is handed
            // to shareImage.
            String path = BitmapUtils.saveViewBitmap(views.layoutMain);
            shareImage(shareWay, shareTitle, path);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // From Android Q on, saving starts directly with no storage permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveQrcodeToGallery();
        } else {
            // Below Q the write permission is requested first, and saving runs only in onGranted.
            permissionHelper.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                @Override
                public void onDenied(List<String> list) {
                    ToastUtils.show("获取保存权限失败！");
                }

                @Override
                public void onGranted() {
                    saveQrcodeToGallery();
                }
            });
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can call onGranted or onDenied; the helper is null
        // only if initView has not run.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
