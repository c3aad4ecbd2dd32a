/*
 * Lists the user's withdrawal requests from api/withdraw/getMyList, one card of type 56 per
 * record. The title text is set in initListView, and back finishes the host activity.
 */
package com.galvivo.module.personal;

import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.data.RespWithdrawRecord;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import cards.AppCardFactory;
import l7.JsonUtils;

/**
 * The user's withdrawal requests (card 56), opened from the withdrawal screen.
 */
public class FragmentWithdrawRecord extends BaseListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_record;
    }

    @Override
    protected void initListView() {
        ((TextView) getContentView().findViewById(R.id.tv_title)).setText("提现记录");
        getContentView().findViewById(R.id.image_back).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public String getRequestUrl() {
        return "api/withdraw/getMyList";
    }

    @Override
    public List<CardItem> parseData(String json) {
        // The response is parsed as the Wrapper type, whose data holds the records.
        RespWithdrawRecord.Wrapper resp = JsonUtils.getInstance().fromJson(json, RespWithdrawRecord.Wrapper.class);
        List<CardItem> items = new ArrayList<>();
        // A null response or null data yields an empty list instead of an error.
        if (resp != null && resp.getData() != null) {
            for (RespWithdrawRecord record : resp.getData()) {
                items.add(new CardItem(56, record));
            }
        }
        return items;
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }
}
