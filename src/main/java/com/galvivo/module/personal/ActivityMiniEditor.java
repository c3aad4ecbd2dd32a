/*
 * Edits a single profile field; only the nickname type is handled, and any other type closes the
 * screen at once. The field is pre-filled from the cached user. Confirm trims the text, rejects an
 * empty value, then sends it through UserProvider.editUser. A 200 reply shows a toast, posts
 * EventMessage(4) and closes.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.HashMap;

import l7.ActivityStarter;
import network.ApiObserver;
import network.ApiResponse;
import org.greenrobot.eventbus.EventBus;
import u6.EventMessage;

/**
 * A one-field editor of the user's profile. type 1: the nickname.
 */
public class ActivityMiniEditor extends BaseActivity {
    public static final int TYPE_NICKNAME = 1;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", type);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mini_editor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra reads as 0, which is not TYPE_NICKNAME, so the activity finishes before
        // any view is wired.
        if (getIntent().getIntExtra("type", 0) != TYPE_NICKNAME) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_nickname);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        EditText input = findViewById(R.id.edit_text);
        UserModel user = UserProvider.getInstance().getUserInfo();
        // When no user is cached the field simply starts empty.
        if (user != null && user.getUser() != null) {
            input.setText(user.getUser().getNickname());
        }
        // Trimming first means input made only of spaces counts as empty in save.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> save(input.getText().toString().trim()));
    }

    private void save(String nickname) {
        // Empty input stops here with a toast and no request is sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show("昵称不能为空");
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("nickname", nickname);
        UserProvider.getInstance().editUser(data, new ApiObserver<ApiResponse<UserModel>>() {
            @Override
            public void onSuccess(ApiResponse<UserModel> response) throws Throwable {
                // Any code other than 200 throws with the server message, so the success toast,
                // the event and finish are all skipped.
                if (response.getCode() != 200) {
                    throw new Exception(response.getMsg());
                }
                ToastUtils.show("修改成功！");
                // EventMessage(4) goes out only after a successful edit, before the screen closes.
                EventBus.getDefault().post(new EventMessage(4));
                finish();
            }
        });
    }
}
