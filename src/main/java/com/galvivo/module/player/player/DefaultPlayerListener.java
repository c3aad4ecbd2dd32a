/*
 * Abstract adapter for PlayerViewListener that gives every callback a default: volume changes are
 * ignored, position and duration report 0, and each view event hook returns false. A subclass
 * overrides only the callbacks it needs.
 */
package com.galvivo.module.player.player;

import android.view.View;

public abstract class DefaultPlayerListener implements com.galvivo.player.PlayerViewListener {
    @Override
    public void onVolumeChange(float normalValue) {

    }

    @Override
    public int getCurrentPlayPosition() {
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    /**
     * Each view event hook below does nothing but return false; a subclass supplies its own result
     * by overriding the hook.
     */
    @Override
    public boolean onViewClick(View v) {
        return false;
    }

    @Override
    public boolean onViewSingleTap(View View) {
        return false;
    }

    @Override
    public boolean onViewDoubleTap(View View) {
        return false;
    }

    @Override
    public boolean onViewDown(View v) {
        return false;
    }

    @Override
    public boolean onViewTouchUp(View v) {
        return false;
    }

    @Override
    public boolean onViewScroll(View v, boolean leftToRight) {
        return false;
    }

    @Override
    public boolean onViewLongPress(View v) {
        return false;
    }

    @Override
    public boolean onViewDrag(View v, int direction, float normalValue) {
        return false;
    }

    @Override
    public boolean onViewFocusChanged(View v, boolean focus) {
        return false;
    }
}
