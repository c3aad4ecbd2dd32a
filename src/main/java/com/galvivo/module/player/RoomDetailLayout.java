/*
 * Builds the room screen at run time. bindActivity creates a player area (the video view with the
 * overlay on top) and a fragment container below it, then attaches a RoomDetailFragment to that
 * container. loadData hands the player and overlay to the fragment and starts loading, so
 * bindActivity must run first. Activity results and back presses are forwarded to the fragment
 * until onDestroy drops it.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.player.player.MaxVideoPlayerView;

/**
 * The room screen's body: the room's player (MaxVideoPlayerView with its extra view) above the
 * room's page, a RoomDetailFragment that plays the room's video and holds the chat.
 */
public class RoomDetailLayout extends LinearLayout {
    private RoomDetailFragment fragment;
    private MaxVideoPlayerView playerView;
    private PlayerExtraView extraView;
    private FrameLayout container;

    public RoomDetailLayout(Context context) {
        this(context, null);
    }

    public RoomDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the player and adds the room fragment to activity. */
    public void bindActivity(Activity activity) {
        FrameLayout playerHolder = new FrameLayout(getContext());
        playerView = new MaxVideoPlayerView(activity);
        // The player height is 211 dp converted to pixels; at density 3.0 that is 633 px.
        playerHolder.addView(playerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (211 * getResources().getDisplayMetrics().density)));
        extraView = new PlayerExtraView(getContext());
        playerHolder.addView(extraView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(playerHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(getContext());
        // The fragment transaction finds the container by its id, so the container needs a
        // generated one.
        container.setId(View.generateViewId());
        // Height 0 with weight 1 gives the fragment all the space left under the player.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The activity must be a FragmentActivity. commitNow attaches the fragment before
        // bindActivity returns, so loadData can use it right away.
        fragment = new RoomDetailFragment();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment).commitNow();
    }

    /** Plays the room's drama movieId (cover shown while it loads). */
    public void loadData(int movieId, String cover, boolean create) {
        fragment.setPlayerView(playerView);
        fragment.setExtraView(extraView);
        fragment.loadDrama(movieId, cover);
    }

    public RoomDetailFragment getFragment() {
        return fragment;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean handleBackPressed() {
        return fragment != null && fragment.onBackPressed();
    }

    public void onDestroy() {
        // After this call, back presses return false and activity results are dropped.
        fragment = null;
    }
}
