package com.galvivo.views.popmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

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

    /**
     * Shows menuView, filled from adapter, as a drop-down at anchor (offsets in pixels, gravity
     * as PopupWindow.showAsDropDown); a tap on an entry closes the menu and reaches the adapter.
     */
    public <T> void show(View anchor, int xOff, int yOff, int gravity, PopMenuView<T> menuView, PopMenuItemAdapter<T> adapter) {
        PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuView.bind(adapter, window::dismiss);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public static class Factory {
        private static final PopMenuManager INSTANCE = new PopMenuManager();

        public static PopMenuManager getInstance() {
            return INSTANCE;
        }
    }
}
