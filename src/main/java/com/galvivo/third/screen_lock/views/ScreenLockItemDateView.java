/*
 * Holds a DateItemModel that writes today's date into tv_date whenever the base class refreshes:
 * about once a second while the view is attached, and each time it becomes visible. The target
 * model is a second DateItemModel on the same view.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.llktkzhic.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's date ("12月17日 星期四") in the tv_date of the layout a subclass names.
 */
public abstract class ScreenLockItemDateView extends ScreenLockBaseItemView {

    /**
     * Shows today's date in the item's tv_date.
     */
    public static class DateItemModel extends ScreenLockItemModel {

        public DateItemModel(ScreenLockItemDateView itemView) {
            super(itemView);
        }

        @Override
        public void update() {
            TextView dateText = itemView.findViewById(R.id.tv_date);
            // Locale.CHINA fixes the month and weekday names whatever the device language is; a
            // new formatter is built on every update.
            dateText.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date()));
        }
    }

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScreenLockItemModel getTargetModel() {
        return new DateItemModel(this);
    }

    @Override
    protected void initModel(View itemView) {
        // Runs inside the base constructor; itemModel and targetModel have no initializers in the
        // base, so these values are kept, and refresh fills tv_date before the view is first
        // shown.
        this.itemModel = new DateItemModel(this);
        this.targetModel = getTargetModel();
        this.refresh();
    }
}
