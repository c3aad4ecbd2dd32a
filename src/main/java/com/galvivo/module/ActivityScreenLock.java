package com.galvivo.module;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.galvivo.base.BaseActivity;
import com.llktkzhic.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's lock screen (opened by ScreenLockService when the screen turns off): shows the time
 * and date over the lock screen; a tap on the button closes it.
 */
public class ActivityScreenLock extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        SimplePage page = SimplePage.of(this, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        page.content.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date()));
        page.action.setVisibility(android.view.View.VISIBLE);
        page.action.setText(R.string.screen_lock_unlock);
        page.action.setOnClickListener(v -> finish());
    }
}
