package com.galvivo.views.filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * One choice of a filter menu: the value it sends (null: no filter), its label and, once in a menu,
 * the menu's key.
 */
public class FilterMenuItem {
    public String menuKey;
    public final String value;
    public final String label;
    public final TextView view;
    private boolean selected;

    public FilterMenuItem(Context context, String value, String label) {
        this.value = value;
        this.label = label;
        view = new TextView(context);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        view.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(label);
        setItemSelected(false);
    }

    public void setItemSelected(boolean selected) {
        this.selected = selected;
        view.setSelected(selected);
        view.setTextColor(view.getResources().getColor(selected ? R.color.colorRed : R.color.color_ff666666));
    }
}
