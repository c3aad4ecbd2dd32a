/*
 * Keeps one activity and its room layout in a process-wide singleton: attach stores them,
 * configuration changes ask the layout to lay out again, and release stops the player view and
 * drops both references.
 */
package room;

import android.app.Activity;
import android.content.res.Configuration;

import com.galvivo.module.player.RoomDetailLayout;

/** The room screen's player: the one room layout alive, kept until the screen finishes. */
public class RoomPlayerManager {
    private static final RoomPlayerManager instance = new RoomPlayerManager();
    private Activity activity;
    private RoomDetailLayout layout;

    public static RoomPlayerManager getInstance() {
        return instance;
    }

    public void attach(Activity activity, RoomDetailLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (layout != null) {
            layout.requestLayout();
        }
    }

    public void release() {
        // Each link in the chain may be null, so it is checked before stopping; the references are
        // cleared even when nothing was stopped.
        if (layout != null && layout.getFragment() != null && layout.getFragment().getPlayerView() != null) {
            layout.getFragment().getPlayerView().stop();
        }
        activity = null;
        layout = null;
    }
}
