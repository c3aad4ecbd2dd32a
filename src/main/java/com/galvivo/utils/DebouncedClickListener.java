/*
 * Drops clicks that arrive within 200 ms of the last accepted one and hands the rest to
 * onDebouncedClick.
 */
package com.galvivo.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private long intervalMillis = 200L;

    public final long getIntervalMillis() {
        return intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the last accepted click, so dropped clicks don't extend it.
        // A click 150 ms later is dropped; one 200 ms later passes.
        if (currentTime - lastClickTime < getIntervalMillis()) {
            return;
        }
        lastClickTime = currentTime;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View view);
}
