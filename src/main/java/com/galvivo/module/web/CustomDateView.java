/*
 * A variant of the screen-lock date item that inflates custom_date_view instead of its parent's
 * layout. initModel binds a DateItemModel to this view and refreshes it once. setProgress is
 * overridden to do nothing with the alpha it receives.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.llktkzhic.android.R;

public class CustomDateView extends ScreenLockItemDateView {

    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScreenLockBaseItemView.ScreenLockItemModel getTargetModel() {
        return null;
    }

    // Uses its own date model and has no target model
    @Override
    protected void initModel(View itemView) {
        this.itemModel = new ScreenLockItemDateView.DateItemModel(this);
        this.refresh();
        this.targetModel = null;
    }

    /**
     * Left empty, so the overall alpha passed in changes nothing in this view.
     */
    @Override
    public void setProgress(float overallAlpha) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_date_view;
    }
}
