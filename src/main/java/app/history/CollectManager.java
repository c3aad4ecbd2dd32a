package app.history;

import com.galvivo.net.data.DramaBean;

import i4.CollectInfo;
import storage.DataStore;

/**
 * The dramas the user follows, kept on the device (DataStore, one entry per drama).
 */
public class CollectManager {
    private static final String KEY_PREFIX = "collect_";

    /** The follow entry of the drama, null when it is not followed. */
    public static CollectInfo get(int dramaId) {
        return DataStore.getDefault().getObject(CollectInfo.class, KEY_PREFIX + dramaId);
    }

    public static void add(DramaBean drama, String videoPath, float progress, float duration) {
        CollectInfo info = new CollectInfo();
        info.setDramaId(drama.getId());
        info.setName(drama.getName());
        if (drama.getCoverImage() != null) {
            info.setCover(drama.getCoverImage().getThumbnailPath());
        }
        info.setVideoPath(videoPath);
        info.setProgress(progress);
        info.setDuration(duration);
        DataStore.getDefault().putObject(info, KEY_PREFIX + drama.getId());
    }

    /** Records the episode and progress of a followed drama. */
    public static void update(DramaBean drama, String videoPath, float progress, float duration) {
        if (get(drama.getId()) != null) {
            add(drama, videoPath, progress, duration);
        }
    }

    public static void remove(int dramaId) {
        DataStore.getDefault().putObject(null, KEY_PREFIX + dramaId);
    }
}
