/*
 * Builds a download row in code and rebinds it for each CardItem. bindData keeps the item in a
 * field, and the tap and delete handlers read that field when they fire. Type 59 rows show a
 * drama's downloaded-episode count. Other rows show a DownloadEntity's title and progress.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.PlaybackHelper;
import com.llktkzhic.android.R;

/**
 * A row of the download lists. Type 53: a task with its drama (extra); 54: a task with no drama;
 * 59: a drama's group (count episodes), a tap opens that drama's tasks; a tap on a finished task plays
 * its file.
 * A task shows its progress and speed; 删除 sends action 1 with the task; in edit mode a tap checks
 * the row.
 */
public class DownloadTaskCardImpl extends AbsCardItemView {
    private TextView name;
    private TextView state;
    private TextView delete;
    private CheckBox check;
    private CardItem item;

    public DownloadTaskCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The row is built by hand in initView rather than from a layout resource.
        return 0;
    }

    @Override
    protected void initView(View view) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        check = new CheckBox(getContext());
        check.setId(R.id.cb_task_check);
        // Not clickable, so a tap on the box falls through to the row's listener, where onTap
        // flips the item and the box together.
        check.setClickable(false);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        name = new TextView(getContext());
        name.setId(R.id.tv_task_name);
        name.setTextColor(0xFF333333);
        state = new TextView(getContext());
        state.setId(R.id.tv_task_state);
        state.setTextColor(0xFF888888);
        texts.addView(name);
        texts.addView(state);
        delete = new TextView(getContext());
        delete.setId(R.id.tv_task_delete);
        delete.setText("删除");
        delete.setTextColor(Color.RED);
        delete.setPadding(8 * dp, 0, 0, 0);
        row.addView(check);
        // Zero width with weight 1 lets the texts take whatever space the check box and delete
        // label leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(delete);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reads the item field at click time, so the action carries the data of the row's current
        // binding.
        delete.setOnClickListener(v -> sendCardEvent(1, item.data));
        setOnClickListener(v -> onTap());
    }

    private void onTap() {
        // A row tapped before its first bindData has no item and ignores the tap.
        if (item == null) {
            return;
        }
        // Edit mode is tested first, so a checkable row never opens a drama or plays a file. The
        // box is then set from the item so both stay in step.
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
            check.setChecked(item.isChecked());
        } else if (item.type == 59) {
            ActivityDownloadAria.Companion.startDrama(getContext(), (DramaBean) item.extra);
        } else if (((DownloadEntity) item.data).isComplete()) {
            PlaybackHelper.openVideo(getContext(), true, ((DownloadEntity) item.data).getFilePath(), name.getText().toString());
        }
    }

    @Override
    public void bindData(CardItem item) {
        this.item = item;
        // Visibility and checked state are reset on every bind because the row view is reused for
        // other items.
        check.setVisibility(item.isCheckable() ? VISIBLE : GONE);
        check.setChecked(item.isChecked());
        DownloadEntity task = (DownloadEntity) item.data;
        // Extra counts as a drama only when it is a DramaBean. Otherwise the title falls back to
        // the task's file name.
        DramaBean drama = item.extra instanceof DramaBean ? (DramaBean) item.extra : null;
        if (item.type == 59) {
            name.setText(drama.getName());
            // Group rows stop here, with item.count as the episode number.
            state.setText("已下载" + item.count + "集");
            return;
        }
        String title = drama == null ? task.getFileName() : drama.getName();
        // The first video's title is appended. For example, drama "A" whose first video is "Ep 1"
        // shows "A Ep 1".
        if (drama != null && drama.getVideos() != null && !drama.getVideos().isEmpty()) {
            title += " " + drama.getVideos().get(0).getTitle();
        }
        name.setText(title);
        // An unfinished task shows its percent, then its speed. For example, 42 and "1.2MB/s" give
        // "42%  1.2MB/s". A null speed shows as 0b/s.
        state.setText(task.isComplete() ? "已完成"
                : task.getPercent() + "%  " + (task.getConvertSpeed() == null ? "0b/s" : task.getConvertSpeed()));
    }
}
