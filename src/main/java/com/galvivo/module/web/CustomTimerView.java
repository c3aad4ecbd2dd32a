/*
 * A screen-lock time item that keeps ScreenLockItemTimeView's behavior but inflates
 * custom_time_view. Its three constructors just pass their arguments to the parent.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;
import com.llktkzhic.android.R;

public class CustomTimerView extends ScreenLockItemTimeView {

    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_time_view;
    }
}
