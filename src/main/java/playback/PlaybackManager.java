package playback;

/**
 * Whether background/floating playback may run. The main screen turns it off when it opens, the
 * player screens turn it on while they play.
 */
public class PlaybackManager {
    private static final PlaybackManager INSTANCE = new PlaybackManager();
    private volatile boolean enabled;

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
