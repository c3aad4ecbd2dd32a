/*
 * Binds one RespWithdrawRecord into card_withdraw_record: the coin amount shown as a deduction,
 * the request time formatted by DramaUtils.formatTimestamp, and a state label with two possible
 * texts.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespWithdrawRecord;
import com.galvivo.utils.DramaUtils;
import com.llktkzhic.android.R;

/**
 * Card 56: one withdrawal request: coins, when, and its state.
 */
public class WithdrawRecordCardImpl extends AbsCardItemView {
    private TextView coin;
    private TextView time;
    private TextView status;

    public WithdrawRecordCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_withdraw_record;
    }

    @Override
    protected void initView(View view) {
        coin = view.findViewById(R.id.tv_reward);
        time = view.findViewById(R.id.tv_time);
        status = view.findViewById(R.id.tv_status);
    }

    @Override
    public void bindData(CardItem item) {
        RespWithdrawRecord record = (RespWithdrawRecord) item.getData();
        // A leading minus marks the coins as taken out; the number itself comes from
        // DramaUtils.formatDecimal.
        coin.setText("-" + DramaUtils.formatDecimal(record.getCoin()) + "金币");
        time.setText(DramaUtils.formatTimestamp(record.getCreateTime()));
        // Only status 1 shows 已到账; every other value shows 审核中.
        status.setText(record.getStatus() == 1 ? "已到账" : "审核中");
    }
}
