package o7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Hands a video over to a player/cast app on the device (debug mode's playback path,
 * PlaybackHelper.openVideo).
 */
public class CastSession {
    private final Controller controller;

    public CastSession(Context context) {
        controller = new Controller(context);
    }

    public Controller getController() {
        return controller;
    }

    public static class Controller {
        private final Context context;

        Controller(Context context) {
            this.context = context;
        }

        /** Plays a network video. */
        public void play(String url) {
            open(Uri.parse(url));
        }

        /**
         * Plays a downloaded video: {@code path} is the local file ({@code url} its source,
         * {@code title} its name); the last two arguments (subtitle and extra options) are unused.
         */
        public void playLocal(String path, String url, String title, Object subtitle, Object options) {
            File file = new File(path);
            open(file.exists() ? Uri.fromFile(file) : Uri.parse(url));
        }

        private void open(Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("CastSession", "no app plays " + uri);
            }
        }
    }
}
