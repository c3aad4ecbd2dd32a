/*
 * Shows the item's data as the single title of card_task_title, turned into text with
 * String.valueOf.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.llktkzhic.android.R;

/**
 * Card 47: the title above a group of tasks of one type.
 */
public class TaskTitleCardImpl extends AbsCardItemView {
    private TextView title;

    public TaskTitleCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_task_title;
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.tv_title);
    }

    @Override
    public void bindData(CardItem item) {
        // String.valueOf accepts any object, so the data need not be a String; null data shows as
        // the text null.
        title.setText(String.valueOf(item.getData()));
    }
}
