/*
 * Builds a single-choice list from the drama's play sources and reports the tapped row to the
 * listener as a SourceSelection.Choice holding its index and name. setData must come before show,
 * because show reads the drama and video at that moment. With no drama or no sources, the list is
 * empty.
 */
package com.galvivo.views;

import android.app.AlertDialog;
import android.content.Context;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the drama's play sources, offered when a video does not play; the source of the
 * current video is checked.
 */
public class ChangeSourceDialog {
    private final Context context;
    private DramaBean drama;
    private DramaVideosBean video;
    private SourceSelection.OnSourceSelectedListener listener;
    private AlertDialog dialog;

    public ChangeSourceDialog(Context context) {
        this.context = context;
    }

    public void setData(DramaBean drama, DramaVideosBean video) {
        this.drama = drama;
        this.video = video;
    }

    public void setOnSourceSelectedListener(SourceSelection.OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        List<VideoSourceData> sources = drama != null && drama.getVideoSourceData() != null
                ? drama.getVideoSourceData() : new ArrayList<>();
        String[] names = new String[sources.size()];
        // Stays -1, meaning no row is checked, unless a source name equals the video's
        // getSourceCn. If several names match, the last match wins.
        int checked = -1;
        for (int i = 0; i < sources.size(); i++) {
            names[i] = sources.get(i).getSourceName();
            if (video != null && names[i] != null && names[i].equals(video.getSourceCn())) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("切换播放源")
                .setSingleChoiceItems(names, checked, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        // The click lambda captures names, so the reported name is the one shown
                        // even if setData is called again later.
                        listener.onSelected(new SourceSelection.Choice(which, names[which]));
                    }
                })
                .show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
