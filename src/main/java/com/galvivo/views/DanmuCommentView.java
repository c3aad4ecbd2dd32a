package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the player page where danmu comments fly; the danmu plugin draws into it.
 */
public class DanmuCommentView extends FrameLayout {
    public DanmuCommentView(Context context) {
        super(context);
    }

    public DanmuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Removes the danmu shown. */
    public void clear() {
        removeAllViews();
    }
}
