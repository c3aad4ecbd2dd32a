package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * The panel over the video when it cannot play (status -1 playback error, 1 address not resolved),
 * with the retry, change-source, change-core and feedback buttons of its layout.
 */
public class PlayerStatusLayout extends LinearLayout {

    public PlayerStatusLayout(Context context) {
        super(context);
    }

    public PlayerStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(boolean show, int code) {
        setVisibility(show ? VISIBLE : GONE);
        TextView message = findViewById(R.id.tv_status_msg);
        if (show && message != null) {
            message.setText(code == 1 ? R.string.player_parse_error : R.string.player_play_error);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
