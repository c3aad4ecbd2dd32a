package com.galvivo.views.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The panel of a PopMenuManager menu: its frame layout (getItemLayoutId, whose root holds the
 * items) with one item view per entry of the adapter.
 */
public abstract class PopMenuView<T> extends FrameLayout {

    public PopMenuView(Context context) {
        super(context);
    }

    /** The frame of the menu; its root is a ViewGroup that takes the item views. */
    protected abstract int getItemLayoutId();

    void bind(PopMenuItemAdapter<T> adapter, Runnable dismiss) {
        removeAllViews();
        View frame = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), this, false);
        addView(frame);
        ViewGroup container = frame instanceof ViewGroup ? (ViewGroup) frame : this;
        List<T> items = adapter.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final T data = items.get(i);
            View itemView = adapter.getItemView();
            adapter.bindView(itemView, data, position);
            itemView.setOnClickListener(v -> {
                dismiss.run();
                adapter.onItemClick(v, data, position);
            });
            container.addView(itemView);
        }
    }
}
