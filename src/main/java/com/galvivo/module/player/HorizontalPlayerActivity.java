package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * Full-screen (landscape) playback of one address. The player itself comes with the player
 * screens; for now the page names what it would play.
 */
public class HorizontalPlayerActivity extends BaseActivity {

    public static void start(Context context, String playUrl, String name) {
        Intent intent = new Intent(context, HorizontalPlayerActivity.class);
        intent.putExtra("url", playUrl);
        intent.putExtra("name", name);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("name");
        SimplePage page = SimplePage.of(this, name != null ? name : getString(R.string.page_player));
        page.content.setText(getIntent().getStringExtra("url"));
    }
}
