package com.galvivo.views.popmenu;

import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * A small menu shown at a view (e.g. copy / translate on a long press).
 */
public class PopMenuManager {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, String menuContent, int position);
    }

    public void show(View anchor, List<String> items, OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            menu.getMenu().add(0, i, i, items.get(i));
        }
        menu.setOnMenuItemClickListener(item -> {
            listener.onMenuItemClick(anchor, items.get(item.getItemId()), item.getItemId());
            return true;
        });
        menu.show();
    }

    public static class Factory {
        private static final PopMenuManager INSTANCE = new PopMenuManager();

        public static PopMenuManager getInstance() {
            return INSTANCE;
        }
    }
}
