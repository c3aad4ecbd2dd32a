/*
 * Shows used and total storage as a progress bar and a line of text, and switches to a warning
 * color and message when more than 95% is used.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.widgets.ProgressView;
import com.llktkzhic.android.R;

import d7.FileUtils;

public class LayoutStorageInfo extends BaseLayout {


    private ProgressView progressView;
    private TextView infoText;

    public LayoutStorageInfo(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        progressView = findViewById(R.id.view_inf);
        infoText = findViewById(R.id.text_inf);
        refreshStorageInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_storage_info;
    }

    public void refreshStorageInfo() {
        try {
            long free = FileUtils.getAvailableSize();
            long total = FileUtils.getTotalSize();
            long used = total - free;
            // Example: a total of 64 GB with 2 GB free gives 62/64 = 0.96875, which is above 0.95,
            // so the warning branch runs. If total and free are both 0, the float division gives
            // NaN, the check is false, and the normal text is shown.
            float usePercent = (float) used / total;
            String info = String.format(getResString(R.string.layout_mem_inf_space), FileUtils.formatSize(used), FileUtils.formatSize(total));
            if (usePercent > 0.95) {
                progressView.setColor(getColor(R.color.color_ffFCAA01));
                info = getResString(R.string.layout_mem_inf_space_waring);
                infoText.setTextColor(Color.WHITE);
            } else {
                infoText.setTextColor(0xff45485b);
            }
            progressView.setPercent(usePercent);
            infoText.setText(info);
        } catch (Throwable e) {
            // A failure while reading sizes leaves the views unchanged, since it happens before
            // any view is set.
            e.printStackTrace();
        }
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
