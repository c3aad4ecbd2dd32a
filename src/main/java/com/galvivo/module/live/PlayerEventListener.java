/*
 * Handles the live player's controller and status callbacks for ActivityLive. Only the back button
 * acts. The other callbacks return fixed values or do nothing, and the position and duration
 * queries report 0.
 */
package com.galvivo.module.live;

import android.content.res.Configuration;
import android.view.View;

import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerStatus;

import java.lang.ref.WeakReference;

public class PlayerEventListener implements OnControllerListener, PlayerStatus.OnPlayerStatusListener {

    /**
     * Held weakly, so the player keeping this listener does not keep a finished activity alive.
     * onBackClick checks for null before using it.
     */
    private WeakReference<ActivityLive> activityRef;

    public PlayerEventListener(ActivityLive activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean onDanmuSettingClick(View view) {
        return true;
    }

    @Override
    public boolean onDownloadClick(View view) {
        return true;
    }

    // Back in portrait closes the room
    @Override
    public boolean onBackClick(View view) {
        // If the activity has been collected, back does nothing here.
        if (this.activityRef != null && this.activityRef.get() != null) {
            ActivityLive activity = this.activityRef.get();
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.finish();
            }
        }
        // Returns false in both orientations, including after the activity has been finished.
        return false;
    }

    @Override
    public boolean onProgressChanged(View view, int i, float f) {
        return true;
    }

    @Override
    public boolean onDanmuSwitch(View view, boolean b) {
        return true;
    }

    @Override
    public boolean onNextClick(View view) {
        return true;
    }

    @Override
    public boolean onPlayPauseClick(View view, boolean b) {
        return true;
    }

    @Override
    public boolean onShareClick(View view) {
        return false;
    }

    @Override
    public boolean onEpisodeClick(View view) {
        return true;
    }

    @Override
    public void onSpeedChanged(float v) {

    }

    @Override
    public int getCurrentPlayPosition() {
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public void onPlayerEvent(int i, Object o) {

    }

    @Override
    public void onPlayStateChanged(int i) {

    }

    @Override
    public void onLockChanged(View view, boolean b) {

    }

    @Override
    public boolean onFullscreenClick(View view) {
        return true;
    }

    @Override
    public boolean onMoreClick(View view) {
        return false;
    }

}
