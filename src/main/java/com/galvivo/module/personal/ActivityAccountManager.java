/*
 * Lets a signed-in user change their avatar, go to nickname editing, or log out, all from a window
 * stretched to full size. For an avatar, the cropped image comes back through onActivityResult and
 * is uploaded with ImageUploader. updateAvatar then sends the first uploaded file's URL to
 * editUser. On success the screen closes, an EventMessage is posted and the CHANGE_AVATAR task is
 * finished. The choose button first requests the avatar configuration and opens
 * AvatarSelectorActivity only when that configuration is enabled. The views holder is assigned in
 * initView, and every click and result handler reads it.
 */
package com.galvivo.module.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseActivity;
import com.galvivo.engineer.AppConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;
import com.yalantis.ucrop.UCrop;

import java.util.HashMap;
import java.util.Map;

import screen.DensityUtils;

import network.ApiObserver;
import network.ApiResponse;
import network.ImageUploader;

import org.greenrobot.eventbus.EventBus;

import upload.UploadResult;

import u6.EventMessage;

import permission.PermissionHelper;

/**
 * @description 修改用户信息
 */

public class ActivityAccountManager extends BaseActivity implements View.OnClickListener {

  private PermissionHelper permissionHelper;
  private AccountManagerViews views;

  /**
   * The session is cleared through UserProvider and the screen closes before the toast confirms
   * the logout.
   */
  private void logout() {
    UserProvider.getInstance().logout();
    finish();
    ToastUtils.show("退出账号成功！");
  }

  private void updateAvatar(UploadResult result) {
    Map<String, String> params = new HashMap<>();
    // Only the first uploaded file's URL is sent; the caller in onActivityResult checks that the
    // file list is not empty before this runs.
    params.put("avatar", result.getFiles().get(0).getUrl());
    UserProvider.getInstance().editUser(params, new ApiObserver<ApiResponse<UserModel>>() {
      @Override
      public boolean onFailure(Throwable e) {
        // Clears the loading state set when the upload started, so the screen is usable again
        // after a failed edit.
        views.stateLayout.showContent();
        ToastUtils.show("修改失败！");
        return true;
      }

      @Override
      public void onSuccess(ApiResponse<UserModel> userModelApiResponse) throws Throwable {
        views.stateLayout.showContent();
        ActivityAccountManager.this.finish();
        ToastUtils.show("修改成功！");
        // Posted only after a successful edit, so EventBus subscribers of EventMessage learn that
        // the user data changed.
        EventBus.getDefault().post(new EventMessage(4));
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.CHANGE_AVATAR);// 修改头像任务
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_upload_thumb;
  }

  /**
   * Both the width and the height match the parent, so the activity window fills the screen.
   */
  private void setWindowFullSize() {
    Window window = getWindow();
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  }

  @Override protected void initView(Bundle savedInstanceState) {
    setWindowFullSize();

    views = new AccountManagerViews(this);
    views.closeIcon.setOnClickListener(this);
    views.choiceButton.setOnClickListener(this);
    views.exitButton.setOnClickListener(this);
    views.nickButton.setOnClickListener(this);
    // Bottom padding is the navigation bar height plus 10 times dpUnit; for example, a 48px bar
    // with dpUnit 3 gives 78px, which keeps the buttons clear of the bar.
    views.contentLayout.setPadding(0, 0, 0, DensityUtils.getNavigationBarHeight(this) + 10 * dpUnit);
    // The exit button is made visible only when the app config enables logout; otherwise it keeps
    // the visibility set by the layout.
    if (AppConfig.getInstance().logoutVisible) {
      views.exitButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Turns off the close animation for every finish call here, including the calls made after a
   * successful edit or selection.
   */
  @Override public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // An upload starts only for a successful result carrying UCrop's crop request code; any other
    // result only reaches super.
    if (resultCode == RESULT_OK) {
      if (requestCode == UCrop.REQUEST_CROP) {
        Uri resultUri = UCrop.getOutput(data);
        // Loading stays on until the upload fails, the result comes back empty, or the callback in
        // updateAvatar ends.
        views.stateLayout.showLoading();
        ImageUploader.upload(resultUri, new ApiObserver<UploadResult>() {
          @Override
          public boolean onFailure(Throwable e) {
            super.onFailure(e);
            e.printStackTrace();
            views.stateLayout.showContent();
            ToastUtils.show(e.getMessage());
            return true;
          }

          @Override public void onSuccess(UploadResult uploadResult) throws Throwable {
            // A null result, a null file list or an empty file list is treated as an upload error,
            // so updateAvatar never reads get(0) from an empty list.
            if (uploadResult == null || uploadResult.getFiles() == null || uploadResult.getFiles().isEmpty()) {
              views.stateLayout.showContent();
              ToastUtils.show("上传出错");
            } else {
              updateAvatar(uploadResult);
            }
          }
        });
      }
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_close) {
      finish();
    }

    if (v.getId() == R.id.btn_nick) {
      // This screen closes first, then the nickname editor is started with 1 as its argument.
      finish();
      ActivityMiniEditor.start(this, 1);
    }

    if (v.getId() == R.id.btn_choice) {
      openAvatarSelector();
    }

    if (v.getId() == R.id.btn_exit) {
      logout();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void openAvatarSelector() {
    // The reply arrives as a raw string and is parsed by BaseResp; if it reports failure or the
    // avatar config is disabled, nothing happens and this screen stays open.
    UserProvider.getInstance().requestAvatarList(new ApiObserver<String>() {
      @Override
      public void onSuccess(String s) throws Throwable {
        BaseResp baseResp = new BaseResp(s);
        if (baseResp.isSuccess()) {
          ConfigAvatar configAvatar = baseResp.getData(ConfigAvatar.class);
          if (configAvatar.isEnable()) {
            AvatarSelectorActivity.start(ActivityAccountManager.this, configAvatar);
            // The screen closes only after the selector has been started.
            ActivityAccountManager.this.finish();
          }
        }
      }
      @Override
      public boolean onFailure(Throwable e) {
        return super.onFailure(e);
      }
    });
  }

  /**
   * Looks up each child view once by id so that handlers reach them through the views field.
   */
  static class AccountManagerViews {
    ImageView closeIcon;
    Button choiceButton;
    Button exitButton;
    Button nickButton;
    StatefulLayout stateLayout;
    LinearLayout contentLayout;

    AccountManagerViews(BaseActivity baseActivity) {
      closeIcon = baseActivity.findViewById(R.id.iv_close);
      choiceButton = baseActivity.findViewById(R.id.btn_choice);
      exitButton = baseActivity.findViewById(R.id.btn_exit);
      nickButton = baseActivity.findViewById(R.id.btn_nick);
      stateLayout = baseActivity.findViewById(R.id.layout_state);
      contentLayout = baseActivity.findViewById(R.id.layout_content);
    }
  }
}
