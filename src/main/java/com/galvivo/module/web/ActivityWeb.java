/*
 * Hosts a FragmentWeb declared in the layout. It hands that fragment the "url" extra to load, or,
 * when no url is given, focuses the fragment's input. Back presses go to the fragment first.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.base.BaseActivity;
import com.llktkzhic.android.R;

/**
 * 网页
 */
public class ActivityWeb extends BaseActivity {

    private String url;
    private FragmentWeb webFragment;

    /**
     * Passes a null url, which makes initView focus the input instead of loading a page.
     */
    public static void start(Context context) {
        startWithUrl(context, null);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle bundle) {
        url = getIntent().getStringExtra("url");
        webFragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // TextUtils.isEmpty treats both a missing extra and an empty string as no url.
        if (!TextUtils.isEmpty(url)) {
            webFragment.loadSearchOrUrl(url);
        } else {
            webFragment.focusInput();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports that it did not handle the back
        // press.
        if (webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
