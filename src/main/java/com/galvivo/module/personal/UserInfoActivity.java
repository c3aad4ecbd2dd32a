package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

/**
 * The signed-in user's profile, opened from the Mine header: avatar, nickname and id. A tap on
 * the profile opens the account sheet (ActivityAccountManager) to change the avatar or nickname,
 * or to log out.
 */
public class UserInfoActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_info);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        findViewById(R.id.layout_user).setOnClickListener(v ->
                startActivity(new Intent(this, ActivityAccountManager.class)));
    }

    /** Shows the profile as it is now, so a change made on the account sheet shows on return. */
    @Override
    protected void onResume() {
        super.onResume();
        UserModel user = UserProvider.getInstance().getUserInfo();
        if (user == null || user.getUser() == null) {
            finish();
            return;
        }
        ImageLoadUtils.loadAvatar((ImageView) findViewById(R.id.iv_avatar),
                user.getUserDetail() != null ? user.getUserDetail().getAvatar() : null);
        String name = user.getUser().getNickname();
        ((TextView) findViewById(R.id.tv_nickname)).setText(name != null ? name : user.getUser().getUsername());
        ((TextView) findViewById(R.id.tv_user_id)).setText("ID: " + user.getUser().getUserId());
    }
}
