package com.galvivo.p2p;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup over the player with the P2P stream of the video (its address).
 */
public class P2pInfoPopupWindow extends PopupWindow {
    private final View anchor;
    private final TextView textView;

    public P2pInfoPopupWindow(Activity activity, View anchor) {
        super(new TextView(activity), -2, -2, true);
        this.anchor = anchor;
        this.textView = (TextView) getContentView();
    }

    public void show(String url) {
        textView.setText(url);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** Stops refreshing the popup. */
    public void stopTimer() {
        dismiss();
    }
}
