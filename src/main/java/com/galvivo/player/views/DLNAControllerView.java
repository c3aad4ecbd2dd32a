package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * The overlay shown while the video plays on a TV (cast); casting is offered only when enabled.
 */
public class DLNAControllerView extends TextView {
    private boolean castEnabled;

    public DLNAControllerView(Context context) {
        super(context);
    }

    public DLNAControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLNAControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCastEnabled(boolean enabled) {
        this.castEnabled = enabled;
    }
}
