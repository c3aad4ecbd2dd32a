/*
 * Builds the tab and the popup list of one filter menu and forwards its events to the owning
 * FilterMenuBarView. A tab tap asks the bar to toggle the menu; the bar shows or closes the popup
 * through show and dismiss and records the state with setOpen, and every close of the popup is
 * reported back to the bar. Picking an item leaves it as the only selected one and hands it to the
 * bar.
 */
package com.galvivo.views.filter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of a FilterMenuBarView: a tab (its title is the chosen item's label) that opens a
 * drop-down list of items; picking an item hands it to the bar.
 */
public class FilterMenu {
    public final String key;
    public final TextView tabView;
    public final PopupWindow menuView;
    public List<FilterMenuItem> items = new ArrayList<>();
    private final FilterMenuBarView bar;
    private final LinearLayout listLayout;
    private boolean open;

    public FilterMenu(FilterMenuBarView bar, String key, String name) {
        this.bar = bar;
        this.key = key;
        tabView = new TextView(bar.getContext());
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(name);
        // Opening and closing is left to the bar rather than decided here.
        tabView.setOnClickListener(v -> bar.toggleMenu(this));
        listLayout = new LinearLayout(bar.getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(bar.getContext());
        scroll.addView(listLayout);
        menuView = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so touches outside close the popup on older Android
        // versions too.
        menuView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuView.setOutsideTouchable(true);
        // Runs on every close, whether by dismiss or by a tap outside.
        menuView.setOnDismissListener(() -> bar.updateMenuState(this, true));
    }

    public FilterMenu setItems(List<FilterMenuItem> list) {
        items = list;
        listLayout.removeAllViews();
        for (FilterMenuItem item : list) {
            // Stamped so the bar can tell which menu a picked item belongs to.
            item.menuKey = key;
            item.view.setOnClickListener(v -> {
                // Reads the items field at tap time, so exactly the tapped item ends up selected
                // and all others are cleared.
                for (FilterMenuItem other : items) {
                    other.setItemSelected(other == item);
                }
                bar.applyMenuItem(item);
            });
            listLayout.addView(item.view);
        }
        return this;
    }

    public void setTitle(String title) {
        tabView.setText(title);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        tabView.setSelected(open);
    }

    public void show(ViewGroup anchor, float margin) {
        // The margin is truncated, so 120.7 places the popup 120 pixels below the top.
        menuView.showAtLocation(anchor, Gravity.TOP, 0, (int) margin);
    }

    public void dismiss(ViewGroup anchor) {
        if (menuView.isShowing()) {
            menuView.dismiss();
        }
    }
}
