package com.galvivo.views.scroll_text;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view a ScrollTextView shows one item in.
 */
public class ScrollItemFlowView extends AppCompatTextView {
    public ScrollItemFlowView(Context context) {
        super(context);
    }
}
