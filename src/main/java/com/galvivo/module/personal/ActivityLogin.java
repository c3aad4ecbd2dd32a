/*
 * Phone login with an SMS verification code. The send button's listener reads the phone field and
 * calls sendVerifyCode. The submit button runs submitLogin, which validates both fields in
 * readInputs and then calls requestLoginByPhone. On a 200 response the screen closes and the
 * user's invite code, when present, is saved to shared preferences. The phone field is shared by
 * both paths, and each path reads the input again before using it.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.AppPreferenceKeys;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.LoginSendTextBtn;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import network.ApiResponse;
import network.RxSchedulers;

import app.net.api.ApiClient;

public class ActivityLogin extends SwipeActivity implements View.OnClickListener {

  /**
   * Trimmed input from the most recent read; readInputs refreshes both fields, and the send
   * listener refreshes only phone.
   */
  private String phone, verifyCode;
  private LoginViews views;

  /**
   * The phone is checked first, so only its message shows when both fields are empty; input made
   * only of spaces counts as empty after trim.
   */
  private void readInputs() throws BaseException {
    phone = views.phoneInput.getText().toString().trim();
    verifyCode = views.verifyCodeInput.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
      throw new BaseException("手机号码不能为空");
    }
    if (TextUtils.isEmpty(verifyCode)) {
      throw new BaseException("验证码不能为空");
    }
  }

  private void submitLogin() {
    try {
      readInputs();
      // Loading is shown only after validation passes; both callbacks clear it.
      views.stateLayout.showLoading();
      UserProvider.getInstance()
          .requestLoginByPhone(phone, verifyCode, "1",
              new WeakRefSubscriber<ApiResponse<UserModel>>(this) {
                @Override
                public boolean onFailure(Throwable e) {
                  ToastUtils.show(e.getMessage());
                  views.stateLayout.showContent();
                  return true;
                }

                @Override public void onSuccess(ApiResponse<UserModel> apiResponse)
                    throws Throwable {
                  views.stateLayout.showContent();
                  // A code other than 200 is raised as a BaseException with the server message, so
                  // the screen stays open.
                  if (apiResponse.getCode() != 200) {
                    throw new BaseException(apiResponse.getMsg());
                  }
                  ActivityLogin.this.finish();
                  ToastUtils.show("登录成功");
                  // The invite code is stored only when the response carries user detail.
                  if (apiResponse.getData() != null
                      && apiResponse.getData().getUserDetail() != null) {
                    SharedPrefsHelper.getInstance()
                        .putString(AppPreferenceKeys.inviteCodeKey,
                            apiResponse.getData().getUserDetail().getInviteCode());
                  }
                }
              });
    } catch (BaseException e) {
      ToastUtils.show(e.getMessage());
    }
  }

  private void sendVerifyCode() {
    ApiClient.getService().sendSmsCode(phone, "Validate")
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new WeakRefSubscriber<ApiResponse<Boolean>>(this) {
          @Override
          public boolean onFailure(Throwable e) {
            ToastUtils.show("发送失败！");
            return true;
          }

          @Override public void onSuccess(ApiResponse<Boolean> resp)
              throws Throwable {
            // A send counts as successful only when the code is 200 and the data is true; any
            // other outcome throws a BaseException without a message.
            if (resp.getCode() == 200 && resp.getData()) {
              ToastUtils.show("发送成功！");
            } else {
              throw new BaseException();
            }
          }
        });
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    views = new LoginViews(this);
    views.submitButton.setOnClickListener(this);
    views.skipView.setOnClickListener(this);
    views.sendButton.setOnSendListener(new LoginSendTextBtn.OnSendListener() {
      // An empty phone shows a toast and returns true without a request; otherwise the code is
      // requested and false is returned.
      @Override public boolean onSend() {
        phone = views.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
          ToastUtils.show("手机号码不能为空");
          return true;
        }
        sendVerifyCode();
        return false;
      }
    });
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_jump) {
      finish();
    }

    if (v.getId() == R.id.btn_submit) {
      submitLogin();
    }
  }

  /**
   * Looks up each login view once by id so the handlers reach them through the views field.
   */
  static class LoginViews {
    TextView titleView;
    TextView skipView;
    EditText phoneInput;
    EditText verifyCodeInput;
    LoginSendTextBtn sendButton;
    Button submitButton;
    StatefulLayout stateLayout;

    LoginViews(Activity activity) {
      titleView = activity.findViewById(R.id.tv_title);
      skipView = activity.findViewById(R.id.tv_jump);
      phoneInput = activity.findViewById(R.id.edit_account);
      verifyCodeInput = activity.findViewById(R.id.edit_vercode);
      sendButton = activity.findViewById(R.id.send_btn);
      submitButton = activity.findViewById(R.id.btn_submit);
      stateLayout = activity.findViewById(R.id.layout_state);
    }
  }
}
