package com.galvivo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvivo.base.BaseActivity;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import j7.KeyboardUtils;

import overlay.OverlayController;

import c6.ServiceLocator;

public class ActivityTest extends BaseActivity {
    private ButtonHolder views;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView(Bundle bundle) {
        views = new ButtonHolder(this);
        views.firstButton.setOnClickListener(this::hideTestBanner);
        views.secondButton.setOnClickListener(this::openHelp);
    }

    private void openHelp(View view) {
        // The provider can be absent when the component is not registered. In that case the user
        // gets a toast and no URL is opened.
        IP2pProvider provider = ServiceLocator.getInstance().getService(IP2pProvider.class);
        if (provider == null) {
            ToastUtils.show("p2p组件未注册");
            return;
        }
        KeyboardUtils.openUrl(ActivityTest.this, provider.getHelpUrl());
    }

    private void hideTestBanner(View view) {
        // Only hides the banner view; nothing else in the overlay changes.
        OverlayController.of(this).binding.bannerView.setVisibility(View.GONE);
    }

    /**
     * findViewById needs the layout from getLayoutId to be inflated already, so build this holder
     * in initView.
     */
    static class ButtonHolder {
        Button firstButton;
        Button secondButton;

        ButtonHolder(BaseActivity activity) {
            firstButton = activity.findViewById(R.id.btn_click);
            secondButton = activity.findViewById(R.id.btn_click_2);
        }
    }
}
