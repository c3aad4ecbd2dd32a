package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

import config.ConfigManager;
import l7.ActivityStarter;

/**
 * Sharing the app or a movie: shows the share text configured under the given config key and
 * hands it to the system share sheet.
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

    /** Whether the last share started from this page was handed to the system share sheet. */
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

    @Override
    protected void initView(Bundle savedInstanceState) {
        SimplePage page = SimplePage.of(this, getString(R.string.page_share));
        String configKey = getIntent().getStringExtra("configKey");
        String text = TextUtils.isEmpty(configKey) ? "" : ConfigManager.getInstance().getString(configKey, "");
        page.content.setText(text);
        page.action.setVisibility(View.VISIBLE);
        page.action.setText(R.string.page_share);
        page.action.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, page.content.getText().toString());
            ActivityStarter.startActivity(this, Intent.createChooser(send, getString(R.string.page_share)));
            shareSuccess = true;
        });
    }
}
