/*
 * Plain holder of interstitial settings: twelve scene position ids and ten interval strings, kept
 * in public fields with no parsing or checks of their own.
 */
package ads2;

/**
 * Interstitial position ids per scene and their show intervals (seconds, as text), the
 * "interstitial" part of "config.ad.setting".
 */
public class InterstitialConfig {
    /**
     * launchCompleteId and roomId are the only ids without a matching interval field.
     */
    public String launchCompleteId;
    public String homeId;
    public String rankingsId;
    public String roomId;
    public String myPageId;
    public String playbackPageId;
    public String playbackPauseVerticalId;
    public String playerPauseLandscapeId;
    public String searchPageId;
    public String historyPageId;
    public String downloadPageId;
    public String appResumeId;

    /**
     * Each interval pairs with the id whose name has the same scene prefix. Being text, it must be
     * parsed by the caller before use.
     */
    public String homeInterval;
    public String rankingsInterval;
    public String myPageInterval;
    public String searchPageInterval;
    public String playbackPageInterval;
    public String historyPageInterval;
    public String playbackPauseVerticalInterval;
    public String downloadPageInterval;
    public String playerPauseLandscapeInterval;
    public String appResumeInterval;

    /**
     * Lists every id, then every interval, each quoted. An unset field shows as 'null', so the log
     * tells unset apart from empty ('').
     */
    @Override
    public String toString() {
        return "InterstitialConfig{launchCompleteId='" + launchCompleteId + "', homeId='" + homeId
                + "', rankingsId='" + rankingsId + "', roomId='" + roomId + "', myPageId='" + myPageId
                + "', playbackPageId='" + playbackPageId + "', playbackPauseVerticalId='" + playbackPauseVerticalId
                + "', playerPauseLandscapeId='" + playerPauseLandscapeId + "', searchPageId='" + searchPageId
                + "', historyPageId='" + historyPageId + "', downloadPageId='" + downloadPageId
                + "', appResumeId='" + appResumeId + "', homeInterval='" + homeInterval
                + "', rankingsInterval='" + rankingsInterval + "', myPageInterval='" + myPageInterval
                + "', searchPageInterval='" + searchPageInterval + "', playbackPageInterval='" + playbackPageInterval
                + "', historyPageInterval='" + historyPageInterval
                + "', playbackPauseVerticalInterval='" + playbackPauseVerticalInterval
                + "', downloadPageInterval='" + downloadPageInterval
                + "', playerPauseLandscapeInterval='" + playerPauseLandscapeInterval
                + "', appResumeInterval='" + appResumeInterval + "'}";
    }
}
