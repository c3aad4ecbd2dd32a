package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.utils.RefreshListener;

/**
 * The header cards of a list, one under another; loadCards has each of them load its data anew.
 */
public class FeedIndexDynamicCardWrapImpl extends LinearLayout {

    public FeedIndexDynamicCardWrapImpl(Context context) {
        this(context, null);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void loadCards() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshListener) {
                ((RefreshListener) child).onRefresh();
            }
        }
    }
}
