package download;

import android.text.TextUtils;

import com.galvivo.net.data.DramaVideosBean;

import java.util.HashMap;

/**
 * The answer of the play-address resolution (/api/proto/v5/videoUsableUrl) for one video: the
 * address to play, the headers to send with it and how the player shows it. videoBean is the video
 * it was resolved for (batch resolution for downloads).
 */
public class DownloadTaskInfo {
    public HashMap<String, String> headers = new HashMap<>();
    public DramaVideosBean videoBean;
    private String playUrl;
    private int fitMode;
    private int mirrorMode;
    private int timeout;
    private boolean direct;
    private int androidPlayCore;
    private int feNum;
    private int softInNum;
    private String msg;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /** The resolved address (the play URL). */
    public String getParseUrl() {
        return playUrl;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public void setAndroidPlayCore(int androidPlayCore) {
        this.androidPlayCore = androidPlayCore;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Resolved when the server gave an address. */
    public boolean isParseSuccess() {
        return !TextUtils.isEmpty(playUrl);
    }

    /** An address that is not direct may answer with a redirect to the real one. */
    public boolean needsRedirect() {
        return !direct;
    }

    public String getParseMessage() {
        return msg;
    }

    /** The player core the server asks for. */
    public int getUserPref() {
        return androidPlayCore;
    }

    public int getFeNum() {
        return feNum;
    }

    public int getSoftInNum() {
        return softInNum;
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo{playUrl=" + playUrl + ", direct=" + direct + ", core=" + androidPlayCore + "}";
    }
}
