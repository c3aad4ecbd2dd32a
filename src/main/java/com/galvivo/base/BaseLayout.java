package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view made of a layout: the constructor inflates getLayoutId into it and hands the inflated view
 * to initView, where subclasses look their views up.
 */
public abstract class BaseLayout extends FrameLayout {

    /**
     * Pixels per dp, rounded.
     */
    protected int dp;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        int layoutId = getLayoutId();
        View root = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, this, true) : this;
        initView(root);
    }

    public abstract int getLayoutId();

    protected void initView(View view) {
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    public int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
