/*
 * Keeps a checked flag. setSwitchStatus rebuilds a box drawable (grey outline, green fill when
 * checked, transparent otherwise) and mirrors the flag into the selected state, so selector styles
 * can follow it. The click listener flips the flag through setSwitchStatus and only then tells the
 * listener.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A check box drawn as an image: a tap switches it and tells the listener; setSwitchStatus sets
 * it without telling.
 */
public class SwitchImageView extends AppCompatImageView {

    public interface OnSwitcherListener {
        void onSwitcherChanged(boolean checked);
    }

    private boolean checked;
    private OnSwitcherListener listener;

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Updating first means a listener that reads isChecked sees the new value.
            setSwitchStatus(!checked);
            if (listener != null) {
                listener.onSwitcherChanged(checked);
            }
        });
        // Sets the unchecked box at construction, which replaces any image given in XML.
        setSwitchStatus(false);
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        this.listener = listener;
    }

    public void setSwitchStatus(boolean checked) {
        this.checked = checked;
        // A new drawable is built on every call.
        GradientDrawable box = new GradientDrawable();
        box.setStroke(2, 0xFF888888);
        box.setColor(checked ? 0xFF2EAD5B : Color.TRANSPARENT);
        setImageDrawable(box);
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }
}
