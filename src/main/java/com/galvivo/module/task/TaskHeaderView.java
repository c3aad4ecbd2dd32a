/*
 * A fixed heading built in code. Padding uses whole density steps, at least 1. For example,
 * density 2.75 rounds to 3, so the left padding is 48 px.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The heading above the task list.
 */
public class TaskHeaderView extends TextView {
    public TaskHeaderView(Context context) {
        super(context);
        int dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        setPadding(16 * dp, 12 * dp, 16 * dp, 4 * dp);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(16);
        setTextColor(0xFF333333);
        setText("做任务 赚金币");
    }
}
