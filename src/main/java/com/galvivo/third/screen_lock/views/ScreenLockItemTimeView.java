/*
 * Holds a TimeItemModel that writes the current time into tv_time whenever the base class
 * refreshes: about once a second while the view is attached, so a new minute shows within a
 * second, and each time it becomes visible.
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
 * The lock screen's clock ("HH:mm") in the tv_time of the layout a subclass names.
 */
public abstract class ScreenLockItemTimeView extends ScreenLockBaseItemView {

    /**
     * Shows the current time in the item's tv_time.
     */
    public static class TimeItemModel extends ScreenLockItemModel {

        public TimeItemModel(ScreenLockItemTimeView itemView) {
            super(itemView);
        }

        @Override
        public void update() {
            TextView timeText = itemView.findViewById(R.id.tv_time);
            // HH is the 24-hour clock, so five past nine in the evening shows as 21:05;
            // Locale.CHINA keeps the output the same on any device language.
            timeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        }
    }

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScreenLockItemModel getTargetModel() {
        return new TimeItemModel(this);
    }

    @Override
    protected void initModel(View itemView) {
        // Runs inside the base constructor; the base declares itemModel and targetModel without
        // initializers, so these values are kept, and refresh fills tv_time at once.
        this.itemModel = new TimeItemModel(this);
        this.targetModel = getTargetModel();
        this.refresh();
    }
}
