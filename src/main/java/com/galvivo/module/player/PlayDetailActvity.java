package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;

import com.galvivo.net.data.DramaBean;
import android.os.Bundle;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.SimplePage;
import com.llktkzhic.android.R;

import l7.ActivityStarter;

/**
 * The detail and playback page of one movie (by id, with an optional cover image). The full page
 * comes with the player screens; for now it shows which movie was asked for.
 */
public class PlayDetailActvity extends BaseActivity {

    public static void start(Context context, int movieId) {
        startWithCover(context, movieId, null);
    }

    /**
     * The page of this drama (its id, and the drama as the extra "data").
     */
    public static void start(Context context, DramaBean drama) {
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra("movieId", drama != null ? drama.getId() : -1);
        intent.putExtra("data", drama);
        ActivityStarter.startActivity(context, intent);
    }

    public static void startWithCover(Context context, int movieId, String cover) {
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("cover", cover);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SimplePage page = SimplePage.of(this, getString(R.string.page_play_detail));
        page.content.setText(getString(R.string.page_movie_id, getIntent().getIntExtra("movieId", -1)));
    }
}
