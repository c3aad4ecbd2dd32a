/*
 * Inflates the overlay layout into itself and wires its back and share buttons through the
 * Holder's views. The static helpers take the view as an argument and do nothing when it is null,
 * so callers can pass a view that may not exist. showFreeTip both toggles the free-time layout and
 * records the drama whose id the share button later sends.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.DramaBean;
import com.llktkzhic.android.R;

/**
 * The overlay of the player page above the player: the back button, the playing state and the
 * tip shown when the free playing time is used up (share to keep watching).
 */
public class PlayerExtraView extends FrameLayout {
    public final Holder holder;
    private DramaBean drama;

    public PlayerExtraView(Context context) {
        this(context, null);
    }

    public PlayerExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_player_extra, this, true);
        holder = new Holder(this);
        // Back acts like the system back key, but only when the view's context is an Activity;
        // otherwise the tap does nothing.
        holder.backButton.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        // The drama is read at click time, so the button uses whatever showFreeTip stored last.
        // With no drama stored, it shares id 0.
        holder.shareButton.setOnClickListener(v -> ActivityShare.start(getContext(), ActivityShare.ShareWay.MORE,
                drama != null ? drama.getId() : 0, "app.config.share.movie"));
    }

    /** State 1 shows the free-time tip for the drama, any other state hides it. */
    public static void showFreeTip(PlayerExtraView view, int state, DramaBean drama) {
        if (view == null) {
            return;
        }
        view.drama = drama;
        // Only state 1 shows the tip; state 0 or 2, for example, hides it.
        view.holder.freeTimeLayout.setVisibility(state == 1 ? VISIBLE : GONE);
    }

    public static void setPlayingState(PlayerExtraView view, boolean playing) {
        if (view == null) {
            return;
        }
        view.holder.playingView.setText(playing ? R.string.player_state_playing : R.string.player_state_paused);
    }

    public void setBackButtonVisibly(boolean visible) {
        holder.backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public static class Holder {
        public final View freeTimeLayout;
        public final View backButton;
        public final View shareButton;
        public final TextView playingView;

        /**
         * Each view is looked up once, by id, in the layout the constructor inflated.
         */
        Holder(View root) {
            freeTimeLayout = root.findViewById(R.id.layout_free_time);
            backButton = root.findViewById(R.id.btn_extra_back);
            shareButton = root.findViewById(R.id.btn_free_share);
            playingView = root.findViewById(R.id.tv_playing_state);
        }
    }
}
