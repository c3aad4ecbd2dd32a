/*
 * Plays one URL in landscape: start puts the URL and name into the intent, initView forces
 * landscape and loads the player. The player is paused in onPause, resumed in onResume and
 * destroyed in onDestroy.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * Full-screen (landscape) playback of one address, titled with its name.
 */
public class HorizontalPlayerActivity extends BaseActivity {
    private MaxVideoPlayerView playerView;

    public static void start(Context context, String playUrl, String name) {
        Intent intent = new Intent(context, HorizontalPlayerActivity.class);
        intent.putExtra("url", playUrl);
        intent.putExtra("name", name);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Orientation is requested before the player loads, so the video starts in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerView = findViewById(R.id.video_player);
        playerView.getNormalController().setVideoName(getIntent().getStringExtra("name"));
        // A missing extra passes null to loadUrl.
        playerView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on onPause and resuming on onResume keeps playback in step with visibility.
        playerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, while the activity is still intact.
        playerView.destroy();
        super.onDestroy();
    }
}
