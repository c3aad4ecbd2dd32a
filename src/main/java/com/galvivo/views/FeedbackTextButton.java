/*
 * A TextView that, on tap, opens the feedback page with a subject string built from the drama
 * given to setDramaInfo.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.module.personal.FragmentFeedbackHost;

/**
 * "反馈" button of the player page: opens the feedback page about the drama shown.
 */
public class FeedbackTextButton extends TextView {
    private int dramaId;
    private String dramaName;

    public FeedbackTextButton(Context context) {
        this(context, null);
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener reads dramaId and dramaName at tap time, so setDramaInfo may come after
        // construction. For id 12 and name X the subject is drama_12_X, and before any call the id
        // is 0.
        setOnClickListener(v -> FragmentFeedbackHost.start(getContext(), "drama_" + dramaId + "_" + dramaName));
    }

    public void setDramaInfo(int dramaId, String dramaName) {
        this.dramaId = dramaId;
        this.dramaName = dramaName;
    }
}
