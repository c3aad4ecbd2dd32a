/*
 * A dialog built entirely in code: a bold, centred header above a scrollable column of centred
 * text rows, one per item. The constructor builds the view tree, onCreate sizes the window, and
 * setHeader and setItems fill it. Each row's tap passes its item to the listener and then
 * dismisses the dialog. The listener is read at tap time, so it may be set before or after
 * setItems.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to pick one item from (the browser's search engines): a header, then one row per item.
 * A tap on a row reports the item to the EngineSelectListener and closes the dialog.
 */
public class SearchEngineDialog extends Dialog {

    /**
     * One row: the name shown and the caller's data.
     */
    public static class EngineItem {
        /**
         * Only name is shown; data is handed back untouched to the listener.
         */
        public final String name;
        public final Object data;

        public EngineItem(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public interface EngineSelectListener {
        void onSelected(EngineItem item);
    }

    private final int dp;
    private final TextView headerView;
    private final LinearLayout itemsLayout;
    private EngineSelectListener listener;

    public SearchEngineDialog(@NonNull Context context) {
        super(context);
        // A whole-pixel scale for the dp paddings. Density 2.75 rounds to 3, while densities below
        // 0.5 would round to 0, so the floor of 1 keeps the paddings from vanishing.
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        headerView = new TextView(context);
        headerView.setTextSize(16);
        headerView.setTypeface(Typeface.DEFAULT_BOLD);
        headerView.setTextColor(0xFF222222);
        headerView.setGravity(Gravity.CENTER);
        // With dp 3 the header gets 48 px of side padding and 42 px of vertical padding.
        headerView.setPadding(16 * dp, 14 * dp, 16 * dp, 14 * dp);
        root.addView(headerView);
        ScrollView scroll = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsLayout);
        root.addView(scroll);
        // The no-title feature has to be requested before setContentView, because requesting it
        // after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Width is 80 percent of the screen, for example 864 px on a screen 1080 px wide, and
            // the height follows the content.
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setHeader(String header) {
        headerView.setText(header);
    }

    public void setItems(List<EngineItem> items) {
        // Earlier rows are removed first, so each call replaces the list instead of adding to it.
        itemsLayout.removeAllViews();
        // Iterates over a copy of the given list, and a null list throws here.
        for (EngineItem item : new ArrayList<>(items)) {
            TextView row = new TextView(getContext());
            row.setText(item.name);
            row.setTextSize(15);
            row.setTextColor(0xFF333333);
            row.setGravity(Gravity.CENTER);
            row.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(item);
                }
                // The dialog closes after the tap whether or not a listener is set.
                dismiss();
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnEngineSelectListener(EngineSelectListener listener) {
        this.listener = listener;
    }
}
