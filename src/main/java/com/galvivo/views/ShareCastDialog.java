/*
 * Dialog that lets casting start only after the user has shared. A static weak reference to the
 * latest dialog lets outside code call onActivityShared. That call checks ActivityShare and sets
 * shared on success. Submit then enables casting on the player and closes, while cancel just
 * closes. dismiss and window detach both clear the references.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.lang.ref.WeakReference;

public class ShareCastDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds only the most recently constructed dialog, so building a new one replaces it.
     */
    private static WeakReference<ShareCastDialog> activeInstance;
    private WeakReference<BaseVideoPlayerView> player;
    private boolean shared;

    private void tryShare(Activity activity) {
        if (activity == null || activity.getIntent() == null) return;
        if (ActivityShare.isShareSuccess()) {
            ToastUtils.show("分享成功，可以投屏啦");
            shared = true;
        } else {
            ToastUtils.show("分享失败");
        }
    }

    /**
     * Does nothing when no dialog is live or the referenced one has been collected.
     */
    public static void onActivityShared(Activity activity) {
        if (activeInstance != null && activeInstance.get() != null) {
            activeInstance.get().tryShare(activity);
        }
    }

    @Override
    public void dismiss() {
        this.player = null;
        this.activeInstance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        // Submit is ignored, and the dialog stays open, until a share has succeeded.
        if (v.getId() == R.id.tv_btn_submit && shared) {
            if (player != null && player.get() != null) {
                player.get().setCastEnabled(true);
            }
            dismiss();
        }
    }

    /**
     * Clears the same references when the window detaches, so the static reference does not
     * outlive the shown dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player = null;
        activeInstance = null;
    }

    public ShareCastDialog(Activity activity, BaseVideoPlayerView player) {
        super(activity);
        setContentView(R.layout.share_cast_dialog);
        findViewById(R.id.tv_btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_btn_submit).setOnClickListener(this);
        this.player = new WeakReference<>(player);
        activeInstance = new WeakReference<>(this);
    }
}
