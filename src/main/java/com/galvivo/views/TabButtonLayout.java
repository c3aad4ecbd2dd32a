/*
 * A vertical tab button, built in code, made of an oval coloured icon above a small label. The
 * constructor reads the label and plugin names from XML attributes, lays out both children and
 * paints them. setSelected repaints both with the selected or normal colour. A tap only hands the
 * tab to the listener and leaves any change of selection to it.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.llktkzhic.android.R;

/**
 * One bottom tab of the main screen. Its android:tag is the tab key; the attributes tabText,
 * pluginName and pluginViewClassName name the tab, the plugin that supplies it and the plugin's
 * view class. A tap reports the tab to the OnTabSelectedListener; selection changes the colours.
 */
public class TabButtonLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        boolean onTabSelected(TabButtonLayout tab);
    }

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFFF5A5F;

    /**
     * One drawable shared with the icon view, so changing its colour recolours the icon without a
     * new image.
     */
    private final GradientDrawable icon = new GradientDrawable();
    private final TextView textView;
    private String pluginName;
    private String pluginViewClassName;
    private OnTabSelectedListener listener;

    public TabButtonLayout(Context context) {
        this(context, null);
    }

    public TabButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        String text = null;
        if (attrs != null) {
            // Attributes are read only when the view comes from XML. When the view is built in
            // code, the label and plugin names stay null until they are set.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButtonLayout);
            text = a.getString(R.styleable.TabButtonLayout_tabText);
            pluginName = a.getString(R.styleable.TabButtonLayout_pluginName);
            pluginViewClassName = a.getString(R.styleable.TabButtonLayout_pluginViewClassName);
            // The TypedArray is recycled once its three strings have been copied out.
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        // 22 dp in whole pixels: density 2.625 gives 57.75, which rounds to 58.
        int iconSize = Math.round(22 * density);
        icon.setShape(GradientDrawable.OVAL);
        // setSize gives the oval an intrinsic size, and the ImageView is given the same size
        // below.
        icon.setSize(iconSize, iconSize);
        android.widget.ImageView iconView = new android.widget.ImageView(context);
        iconView.setImageDrawable(icon);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(11);
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs after textView exists, because applyColors writes its text colour. It sets the
        // starting colours from the current selected state.
        applyColors();
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabSelected(this);
            }
        });
    }

    private void applyColors() {
        int color = isSelected() ? COLOR_SELECTED : COLOR_NORMAL;
        icon.setColor(color);
        textView.setTextColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent call comes first, so isSelected already returns the new state when
        // applyColors reads it.
        super.setSelected(selected);
        applyColors();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public String getPluginName() {
        return pluginName;
    }

    /**
     * Replaces the value read from the pluginName attribute.
     */
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }

    /**
     * Replaces the value read from the pluginViewClassName attribute.
     */
    public void setPluginViewClassName(String pluginViewClassName) {
        this.pluginViewClassName = pluginViewClassName;
    }

    public void setTabText(CharSequence text) {
        // Changes only the label; the icon and colours stay as they are.
        textView.setText(text);
    }
}
