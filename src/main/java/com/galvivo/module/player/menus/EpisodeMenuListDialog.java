/*
 * Lists the episode titles of the source whose video list contains the current video. Picking one
 * posts a VideoSelectEvent with that video and 3. show fills the list before showing the dialog,
 * so getItems and getCheckedItem read it afterwards.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.VideoSelectEvent;

/**
 * The full-screen episode menu: the episodes of the source playing; the episode picked is asked
 * for (VideoSelectEvent, index 3).
 */
public class EpisodeMenuListDialog extends MenuListDialog {
    private List<DramaVideosBean> videos = new ArrayList<>();
    private DramaVideosBean current;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean current) {
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.current = current;
        if (drama != null && drama.getVideoSourceData() != null) {
            for (VideoSourceData source : drama.getVideoSourceData()) {
                // The loop does not stop at a match, so if several sources hold current, the last
                // one's list is used. With no match, the menu is empty.
                if (source.getVideoList() != null && source.getVideoList().contains(current)) {
                    dialog.videos = source.getVideoList();
                }
            }
        }
        dialog.show(manager, "EpisodeMenuListDialog");
    }

    @Override
    protected String getTitle() {
        return "选集";
    }

    @Override
    protected String[] getItems() {
        String[] items = new String[videos.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = videos.get(i).getTitle();
        }
        return items;
    }

    @Override
    protected int getCheckedItem() {
        // Returns -1, so no item is checked, when current is not in the list.
        return videos.indexOf(current);
    }

    @Override
    protected void onItemPicked(int index) {
        EventBus.getDefault().post(new VideoSelectEvent(videos.get(index), 3));
    }
}
