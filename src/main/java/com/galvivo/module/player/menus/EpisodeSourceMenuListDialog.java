/*
 * Lists the drama's source names and checks the source that holds the current video. Picking one
 * posts an IndexEvent with the picked position and 3. A null drama, or one without sources, leaves
 * the list empty.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.IndexEvent;

/**
 * The full-screen source menu: the drama's play sources; the source picked is asked for
 * (IndexEvent, index 3).
 */
public class EpisodeSourceMenuListDialog extends MenuListDialog {
    private List<VideoSourceData> sources = new ArrayList<>();
    private DramaVideosBean current;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean current) {
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.current = current;
        if (drama != null && drama.getVideoSourceData() != null) {
            dialog.sources = drama.getVideoSourceData();
        }
        dialog.show(manager, "EpisodeSourceMenuListDialog");
    }

    @Override
    protected String getTitle() {
        return "播放源";
    }

    @Override
    protected String[] getItems() {
        String[] items = new String[sources.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = sources.get(i).getSourceName();
        }
        return items;
    }

    @Override
    protected int getCheckedItem() {
        // The first source whose video list contains current is checked. If none contains it, -1
        // is returned and nothing is checked.
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getVideoList() != null && sources.get(i).getVideoList().contains(current)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onItemPicked(int index) {
        // The event carries only the picked position, not the source object.
        EventBus.getDefault().post(new IndexEvent(index, 3));
    }
}
