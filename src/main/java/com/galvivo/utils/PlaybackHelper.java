/*
 * Helpers that start playback, open download and cache screens, and restart unfinished Thunder
 * tasks. openVideo picks local or streamed playback and, when AppPreferenceKeys.debugMode is set,
 * sends the URL to a CastSession controller instead of opening a player screen.
 */
package com.galvivo.utils;

import android.content.Context;

import c6.ServiceLocator;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import g7.NetworkUtils;
import executor.BackgroundExecutor;
import thunder.ThunderTask;
import o7.CastSession;

import java.util.List;

public class PlaybackHelper {

    /**
     * Restarts every queried task whose status is not STATUS_DONE; if no IThunderProvider is
     * registered, nothing happens.
     */
    private static void resumeThunderTasks() {
        IThunderProvider thunderProvider = ServiceLocator.getInstance().getService(IThunderProvider.class);
        if (thunderProvider != null) {
            List<ThunderTask> list = thunderProvider.queryTask();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStatus() != ThunderTask.STATUS_DONE) {
                    thunderProvider.startTask(list.get(i).getTaskId());
                }
            }
        }
    }

    /**
     * Runs only on Wi-Fi, and then posts the restart to the background executor after a 1000 ms
     * delay.
     */
    public static void resumeThunderTasksDelayed() {
        if (NetworkUtils.isWifiConnected(AppContext.getContext())) {
            BackgroundExecutor.getInstance().postDelayed(() -> resumeThunderTasks(), 1000);
        }
    }

    public static void openCacheVideoList(Context context) {
        CacheVideoGroupListActivity.Companion.start(context);
    }

    public static void showDownloadEpisodeSelector(Context context, DramaBean dramaInfo, DramaVideosBean dramaVideo, String from) {
        DialogDownloadEpisodeSelector.showDialog(context, dramaInfo, dramaVideo);
    }

    /**
     * This reads AppPreferenceKeys.debugMode, not AppContext.debugMode. Local files go to the
     * download screen's local player, and remote URLs go to the horizontal player.
     */
    public static void openVideo(Context context, boolean localPlay, String url, String name) {
        if (localPlay) {
            if (AppPreferenceKeys.debugMode) {
                CastSession cast = new CastSession(context);
                cast.getController().playLocal(url, url, name, null, null);
            } else {
                ActivityDownloadAria.Companion.startLocalPlay(context, url);
            }
        } else {
            if (AppPreferenceKeys.debugMode) {
                CastSession cast = new CastSession(context);
                cast.getController().play(url);
            } else {
                HorizontalPlayerActivity.start(context, url, name);
            }
        }
    }
}
