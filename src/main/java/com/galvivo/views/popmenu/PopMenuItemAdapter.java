package com.galvivo.views.popmenu;

import android.view.View;

import java.util.List;

/**
 * The entries of a PopMenuView: makes and binds one view per entry and hears taps on them.
 */
public abstract class PopMenuItemAdapter<T> {
    private List<T> items;

    public abstract View getItemView();

    public abstract void bindView(View itemView, T data, int position);

    public abstract void onItemClick(View view, T data, int position);

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
