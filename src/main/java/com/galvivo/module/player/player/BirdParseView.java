package com.galvivo.module.player.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * Shown over the player while an address is being resolved (code 0) or when it could not be
 * (code 1, with the reason); a tap on a failure loads the video again.
 */
public class BirdParseView extends TextView {

    public BirdParseView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
    }

    public void bind(MaxVideoPlayerView playerView, int code, String msg) {
        if (code == 0) {
            setText(R.string.player_parsing);
            setOnClickListener(null);
        } else {
            setText(getContext().getString(R.string.player_parse_failed, msg));
            setOnClickListener(v -> playerView.reload());
        }
    }
}
