// Stand-in for the player kernel's video renderer (com.galvivo.player.CoreVideoPlayer, a device:
// the native decoder and surface of the player plugin). It plays through the host's
// android.media.MediaPlayer (Robolectric's under the tests) and reports prepared, completion and
// errors; positions and durations are in seconds, as the player view and the play records use them.
package com.galvivo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class CoreVideoPlayer {

    /** Statuses of getCurrentStatus (the player view reports the same numbers). */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_COMPLETED = 6;

    /** What the player view hears from the renderer. */
    public interface Callback {
        void onPrepared();

        void onCompleted();

        void onError(int what, int extra);
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Callback callback;
    private int status = STATUS_IDLE;
    private Object playConfig;
    private int userPref;
    private int feNum;
    private int softInNum;
    private float speed = 1f;
    private int logLevel;

    public CoreVideoPlayer(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPlayConfig(Object playConfig) {
        this.playConfig = playConfig;
    }

    public void setUserPref(int userPref) {
        this.userPref = userPref;
    }

    public void setFeNum(int feNum) {
        this.feNum = feNum;
    }

    public void setSoftInNum(int softInNum) {
        this.softInNum = softInNum;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public int getUserPref() {
        return userPref;
    }

    /** Opens the address and prepares it; onPrepared follows. */
    public void open(String url, Map<String, String> headers) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            status = STATUS_PREPARED;
            if (callback != null) {
                callback.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            status = STATUS_COMPLETED;
            if (callback != null) {
                callback.onCompleted();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            status = STATUS_ERROR;
            if (callback != null) {
                callback.onError(what, extra);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            status = STATUS_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("CoreVideoPlayer", "cannot open " + url + ": " + e);
            status = STATUS_ERROR;
            if (callback != null) {
                callback.onError(-1, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && (status == STATUS_PREPARED || status == STATUS_PAUSED
                || status == STATUS_PLAYING || status == STATUS_COMPLETED || status == STATUS_STARTED)) {
            mediaPlayer.start();
            status = STATUS_PLAYING;
        }
    }

    public void pause() {
        if (mediaPlayer != null && status == STATUS_PLAYING) {
            mediaPlayer.pause();
            status = STATUS_PAUSED;
        }
    }

    public void stop() {
        if (mediaPlayer != null && status >= STATUS_PREPARED) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            status = STATUS_IDLE;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        status = STATUS_IDLE;
    }

    /** Seeks to the given second. */
    public void seekTo(int seconds) {
        if (mediaPlayer != null && status >= STATUS_PREPARED) {
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    public int getCurrentStatus() {
        return status;
    }

    /** Position in seconds; 0 before the video is prepared. */
    public long getCurrentPosition() {
        return mediaPlayer != null && status >= STATUS_PREPARED ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    /** Duration in seconds; 0 before the video is prepared. */
    public long getDuration() {
        return mediaPlayer != null && status >= STATUS_PREPARED ? Math.max(0, mediaPlayer.getDuration()) / 1000 : 0;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    public float getPlaySpeed() {
        return speed;
    }
}
