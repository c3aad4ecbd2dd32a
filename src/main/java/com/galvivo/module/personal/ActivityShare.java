package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.galvivo.views.DialogQrcode;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * Sharing the app or a movie: the share ways; the chosen way (or the way it was started with) opens
 * the share poster (DialogQrcode) of the share config under the given config key. Back from the
 * poster, the share succeeded if the poster's share button was pressed.
 */
public class ActivityShare extends BaseActivity {

    /**
     * Where a share goes.
     */
    public enum ShareWay {
        QQ("QQ"), WECHAT("微信"), WECHAT_FRIEND("朋友圈"), QQ_ZONE("QQ空间"), SINE("微博"), MORE("更多");

        public final String name;

        ShareWay(String name) {
            this.name = name;
        }
    }

    private static boolean shareSuccess;

    /** Whether the last share started from this page was handed on from the share poster. */
    public static boolean isShareSuccess() {
        return shareSuccess;
    }

    public static void start(Context context, ShareWay way, int movieId, String configKey) {
        shareSuccess = false;
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("shareWay", way);
        intent.putExtra("movieId", movieId);
        intent.putExtra("configKey", configKey);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    /** True while the share poster started from here is open. */
    private boolean posterOpen;

    @Override
    protected void initView(Bundle savedInstanceState) {
        SimplePage page = SimplePage.of(this, getString(R.string.page_share));
        page.content.setText(R.string.share_choose_way);
        page.action.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) page.content.getParent();
        for (ShareWay way : ShareWay.values()) {
            Button button = new Button(this);
            button.setText(way.name);
            button.setOnClickListener(v -> openPoster(way));
            root.addView(button);
        }
        ShareWay way = (ShareWay) getIntent().getSerializableExtra("shareWay");
        if (way != null && savedInstanceState == null) {
            openPoster(way);
        }
    }

    /** The share poster of the movie (or of the app for -1) under the config key, shared by way. */
    private void openPoster(ShareWay way) {
        posterOpen = true;
        DialogQrcode.launch(this, getIntent().getIntExtra("movieId", -1), way, getIntent().getStringExtra("configKey"));
    }

    /** Back from the poster: the share succeeded if its share button was pressed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (posterOpen) {
            posterOpen = false;
            shareSuccess = DialogQrcode.consumeShareClicked();
            finish();
        }
    }
}
