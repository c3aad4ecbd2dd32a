package com.galvivo.danmu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.plugin.provider.IDanmuManagerProvider;

import c6.ServiceLocator;

/**
 * The danmu layer laid over a player: while it is on screen, the danmu provider shows each danmu
 * in it as a line of text in the danmu's colour (the newest at the bottom, at most the configured
 * number of lines).
 */
public class DanmuView extends LinearLayout {

    public DanmuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Object provider = ServiceLocator.getInstance().getService(IDanmuManagerProvider.class);
        if (provider instanceof DanmuManagerProvider) {
            ((DanmuManagerProvider) provider).addView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Object provider = ServiceLocator.getInstance().getService(IDanmuManagerProvider.class);
        if (provider instanceof DanmuManagerProvider) {
            ((DanmuManagerProvider) provider).removeView(this);
        }
        super.onDetachedFromWindow();
    }

    void show(String text, int color, int maxCount) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(color);
        line.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        addView(line);
        while (maxCount > 0 && getChildCount() > maxCount) {
            removeViewAt(0);
        }
    }
}
