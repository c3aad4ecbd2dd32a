package thunder;

import android.content.Context;

import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;

import c6.ServiceLocator;

/**
 * Opens a Thunder task: a finished one plays its file, an unfinished one plays while it
 * downloads (the plugin's play address of the task's file).
 */
public class TaskOpener {

    public static void open(Context context, boolean done, String taskUrl, String playUrl) {
        String url = playUrl;
        if (!done) {
            IThunderProvider provider = ServiceLocator.getInstance().getService(IThunderProvider.class);
            ThunderTask task = provider == null ? null : provider.getRunningTaskModel(taskUrl);
            url = task == null ? playUrl : provider.getPlayUrl(task.getFilePath());
        }
        HorizontalPlayerActivity.start(context, url, null);
    }
}
