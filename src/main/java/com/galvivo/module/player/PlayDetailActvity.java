package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * The detail and playback page of one drama (by id, with an optional cover image shown while it
 * loads): the player on top, PlayerDetailFragment (info, sources, episodes, comments) below.
 */
public class PlayDetailActvity extends BaseActivity {
    private PlayerDetailFragment fragment;
    private boolean loaded;

    public static void start(Context context, int movieId) {
        startWithCover(context, movieId, null);
    }

    public static void start(Context context, DramaBean drama) {
        startWithCover(context, drama.getId(), drama.getCoverImage() != null ? drama.getCoverImage().getThumbnailPath() : null);
    }

    public static void startWithCover(Context context, int movieId, String cover) {
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("cover", cover);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new PlayerDetailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    /** The fragment's views exist once the activity has started: it gets the player and loads. */
    @Override
    protected void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            fragment.setPlayerView((MaxVideoPlayerView) findViewById(R.id.video_player));
            fragment.setExtraView(findViewById(R.id.player_extra_view));
            fragment.loadDrama(getIntent().getIntExtra("movieId", -1), getIntent().getStringExtra("cover"));
        }
    }

    /** The video playing. */
    public DramaVideosBean getDramaVideosBean() {
        return fragment != null ? fragment.getCurrentVideo() : null;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
