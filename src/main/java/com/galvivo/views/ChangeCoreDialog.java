/*
 * Shows a single-choice list of player cores with the stored preference checked. A pick stores the
 * new index in PlayerSettings and, when a player view has been set, reloads it.
 */
package com.galvivo.views;

import android.app.AlertDialog;
import android.content.Context;

import com.galvivo.module.player.player.MaxVideoPlayerView;

import playback.PlayerSettings;

/**
 * The choice of player core (system, hardware, software decoding): the choice is kept and the
 * video reloads with it.
 */
public class ChangeCoreDialog {
    /**
     * Item positions double as the preference values read and written through PlayerSettings, so
     * the order must not change.
     */
    static final String[] CORES = {"系统内核", "硬解内核", "软解内核"};

    private final Context context;
    private MaxVideoPlayerView playerView;
    private AlertDialog dialog;

    public ChangeCoreDialog(Context context) {
        this.context = context;
    }

    public void setPlayerView(MaxVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void show() {
        int current = PlayerSettings.getInstance().getUserPref();
        dialog = new AlertDialog.Builder(context)
                .setTitle("切换播放内核")
                .setSingleChoiceItems(CORES, current, (d, which) -> {
                    // The dialog closes first, and the choice is stored before the reload, so the
                    // reload runs with the new preference already saved.
                    d.dismiss();
                    PlayerSettings.getInstance().setUserPref(which, true);
                    if (playerView != null) {
                        playerView.reload();
                    }
                })
                .show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
