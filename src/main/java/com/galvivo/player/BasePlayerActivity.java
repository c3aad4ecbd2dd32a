package com.galvivo.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.danmu.DanmuView;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.llktkzhic.android.R;

/**
 * A screen with a player on top (in layout_player_holder, getPlayerHeight high, with a danmu layer
 * over it) and the view of createBottomView below it (in layout_holder). Subclasses set their
 * views up in initView().
 */
public abstract class BasePlayerActivity extends BaseActivity {

    public static class ViewHolder {
        public View rootLayout;

        ViewHolder(BasePlayerActivity activity) {
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

    protected MaxVideoPlayerView playerView;
    protected ViewHolder viewHolder;

    @Override
    protected final void initView(Bundle savedInstanceState) {
        initSystemBars(this);
        viewHolder = new ViewHolder(this);
        playerView = new MaxVideoPlayerView(this);
        playerView.setId(R.id.video_player);
        FrameLayout playerHolder = findViewById(R.id.layout_player_holder);
        FrameLayout playerFrame = new FrameLayout(this);
        playerFrame.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playerFrame.addView(new DanmuView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playerHolder.addView(playerFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getPlayerHeight()));
        View bottom = createBottomView();
        if (bottom != null) {
            ((ViewGroup) findViewById(R.id.layout_holder)).addView(bottom, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initView();
    }

    /** Sets the window's bars up before the views. */
    public void initSystemBars(Context context) {
    }

    /** The view under the player (null for none). */
    protected View createBottomView() {
        return null;
    }

    protected int getPlayerHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The kind of player the screen shows. */
    protected int getPlayerType() {
        return 0;
    }

    protected abstract void initView();

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resume();
    }

    @Override
    protected void onDestroy() {
        playerView.destroy();
        super.onDestroy();
    }
}
