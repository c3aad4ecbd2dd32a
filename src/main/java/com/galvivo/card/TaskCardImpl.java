/*
 * Renders a RespTask into card_task_item: the title, the reward as a coin amount, and a status
 * label. Only STATUS_DONE counts as done; every other status shows 去完成.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespTask;
import com.llktkzhic.android.R;

/**
 * Card 46: one task of the task centre: its title, the coins it pays and whether it is done today.
 */
public class TaskCardImpl extends AbsCardItemView {
    private TextView title;
    private TextView reward;
    private TextView status;

    public TaskCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_task_item;
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.tv_title);
        reward = view.findViewById(R.id.tv_reward);
        status = view.findViewById(R.id.tv_status);
    }

    @Override
    public void bindData(CardItem item) {
        RespTask task = (RespTask) item.getData();
        title.setText(task.getTitle());
        // A reward of 50 reads +50金币.
        reward.setText("+" + task.getReward() + "金币");
        boolean done = task.getStatus() == RespTask.STATUS_DONE;
        status.setText(done ? "已完成" : "去完成");
        // The label is marked selected only when the task is done, matching its text.
        status.setSelected(done);
    }
}
