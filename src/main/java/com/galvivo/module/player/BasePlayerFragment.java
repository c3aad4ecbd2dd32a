package com.galvivo.module.player;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerEventListener;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnPlayerStatusListener;

/**
 * A page part that plays videos in the player view its host hands it (setPlayerView), with the
 * overlay view of the host (setExtraView), and hears the player's status and screen type.
 */
public abstract class BasePlayerFragment extends BaseFragment implements OnPlayerStatusListener, PlayerEventListener {

    public abstract BaseVideoPlayerView getPlayerView();

    public abstract void setPlayerView(MaxVideoPlayerView playerView);

    public abstract void setExtraView(PlayerExtraView extraView);

    /** Loads the drama (or room video) with this id and plays it; the cover shows meanwhile. */
    public abstract void loadDrama(int dramaId, String coverUrl);

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract void setSeekPosition(int seekPosition);

    public abstract DramaVideosBean getCurrentVideo();

    /** The address of the current video is resolved again and played. */
    public abstract void onPlayRetry();

    public abstract void closeDrawers();

    /** Back: true when the fragment handled it. */
    public abstract boolean onBackPressed();

    /** The player asks its host to let go of the video: it stops. */
    @Override
    public void onRequestRelease() {
        if (getPlayerView() != null) {
            getPlayerView().stop();
        }
    }

    /** Whether the user may not change what plays (no auto-next either). */
    protected boolean isPlaybackLocked() {
        return false;
    }

    /** The extra menu of the full-screen controller (IntEvent 4): full screen. */
    protected void onExtraMenuSelected() {
        if (getPlayerView() != null) {
            getPlayerView().enterFullScreen();
        }
    }
}
