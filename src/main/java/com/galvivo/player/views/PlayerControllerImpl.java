package com.galvivo.player.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import l7.NumberFormatter;

/**
 * The controls over the video: name, cover, loading, play/pause, progress and full screen. The
 * small-screen controller is this class with its own layout; the full-screen ones extend it with
 * theirs (same ids where they show the same thing).
 */
public class PlayerControllerImpl extends FrameLayout implements View.OnClickListener {
    public View rootView;
    public View headerActionView;
    public View footerActionView;
    /** The progress row (the whole controller here) and whether the user may seek. */
    public final ProgressLayout progressLayout = new ProgressLayout();
    /** The video's duration and the played part of it (0..1), as last reported by the player. */
    public float totalDuration;
    public float playbackRate;
    protected BaseVideoPlayerView playerView;
    private TextView nameView;
    private TextView progressView;
    private TextView playPauseButton;
    private ImageView coverView;
    private View loadingView;

    public PlayerControllerImpl(Context context) {
        this(context, null);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        progressLayout.rootView = rootView;
        onViewAttached(rootView);
    }

    public int getLayoutId() {
        return R.layout.layout_controller_normal;
    }

    protected void onViewAttached(View root) {
        nameView = root.findViewById(R.id.tv_video_name);
        progressView = root.findViewById(R.id.tv_progress);
        playPauseButton = root.findViewById(R.id.btn_play_pause);
        coverView = root.findViewById(R.id.iv_cover);
        loadingView = root.findViewById(R.id.pb_loading);
        headerActionView = root.findViewById(R.id.header_action);
        footerActionView = root.findViewById(R.id.footer_action);
        setClick(root, R.id.btn_play_pause);
        setClick(root, R.id.btn_full_screen);
        setClick(root, R.id.btn_back);
    }

    private void setClick(View root, int id) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /** The player view this controller drives. */
    public void attach(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (playerView == null) {
            return;
        }
        if (v.getId() == R.id.btn_play_pause) {
            playerView.togglePlayPause(v);
        } else if (v.getId() == R.id.btn_full_screen) {
            playerView.enterFullScreen();
        } else if (v.getId() == R.id.btn_back) {
            playerView.getPlayerAdapter().exitFullScreen(null);
        }
    }

    public void setLoadingVisibility(boolean visible) {
        setViewVisibility(loadingView, visible ? VISIBLE : GONE);
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the play/pause state of the player. */
    public void updateViews() {
        if (playPauseButton != null && playerView != null) {
            playPauseButton.setText(playerView.isPlaying() ? R.string.player_pause : R.string.player_play);
        }
    }

    public void onControllerShown() {
        updateViews();
    }

    /** Shows or hides the controls; a timeout above 0 hides them again after that many ms. */
    public void showController(boolean show, int timeout) {
        setVisibility(show ? VISIBLE : INVISIBLE);
        if (show) {
            onControllerShown();
            if (timeout > 0) {
                postDelayed(() -> setVisibility(INVISIBLE), timeout);
            }
        }
    }

    public void setPlayerCoverVisibility(boolean visible) {
        setViewVisibility(coverView, visible ? VISIBLE : GONE);
    }

    /** Back to the state of a new video: shown, progress at 0. */
    public void refresh() {
        setVisibility(VISIBLE);
        updateProgress(0, 0, 0);
        updateViews();
    }

    /** The requested screen orientation: landscape (0) while full screen, else portrait (1). */
    public int getOrientation() {
        return playerView != null && playerView.getScreenType() != ScreenType.MIN_SCREEN_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Landscape goes full screen, any other orientation back to the small player. */
    public void setOrientation(int orientation) {
        if (playerView != null) {
            playerView.switchScreenType(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    ? ScreenType.FULL_SCREEN_LANDSCAPE : ScreenType.MIN_SCREEN_PORTRAIT);
        }
    }

    public void setCoverImage(String url) {
        if (coverView != null) {
            ImageLoadUtils.loadImage(coverView, url);
        }
    }

    public void setVideoName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public CharSequence getVideoName() {
        return nameView != null ? nameView.getText() : null;
    }

    /** Position and duration in seconds. */
    public void updateProgress(int position, int duration, int buffered) {
        totalDuration = duration;
        playbackRate = duration > 0 ? position / (float) duration : 0f;
        if (progressView != null) {
            progressView.setText(NumberFormatter.formatDuration(position * 1000L) + "/" + NumberFormatter.formatDuration(duration * 1000L));
        }
        updateViews();
    }

    public void resetLayout() {
        setVisibility(VISIBLE);
        updateProgress(0, 0, 0);
    }

    /** Seeks to rate (0..1) of the duration; from tells who asked (1: the room). */
    public void setProgress(int from, float rate) {
        if (playerView != null && totalDuration > 0) {
            playerView.seekTo((int) (rate * totalDuration));
            playbackRate = rate;
        }
    }

    /** pause 1 pauses the player, anything else plays it. */
    public void applyPauseState(View button, int pause) {
        if (playerView == null) {
            return;
        }
        if (pause == 1) {
            playerView.pause();
        } else {
            playerView.resume();
        }
    }

    /** Hides the header's extra actions. */
    public void hideExtraViews() {
        setViewVisibility(headerActionView, INVISIBLE);
    }

    public static class ProgressLayout {
        public View rootView;
        public final SeekControl seekBar = new SeekControl();
    }

    public static class SeekControl {
        private boolean seekEnabled = true;

        public void setEnableSeek(boolean enabled) {
            seekEnabled = enabled;
        }
    }
}
