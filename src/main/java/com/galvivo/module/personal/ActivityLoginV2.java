package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.galvivo.user.UserProvider;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * Sign-in screen (from: where the user came from, shown as the reason). The button signs in with
 * this device's code and closes the screen.
 */
public class ActivityLoginV2 extends BaseActivity {

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, ActivityLoginV2.class);
        intent.putExtra("from", from);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SimplePage page = SimplePage.of(this, getString(R.string.page_login));
        String from = getIntent().getStringExtra("from");
        page.content.setText(from != null ? from : "");
        page.action.setVisibility(View.VISIBLE);
        page.action.setText(R.string.page_login_device);
        page.action.setOnClickListener(v -> {
            UserProvider user = UserProvider.getInstance();
            user.requestLoginByUncode(user.getUnicodeOrCreate(), false, null);
            finish();
        });
    }
}
