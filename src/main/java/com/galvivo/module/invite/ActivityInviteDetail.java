/*
 * Lists the invited users as a paged list from api/v2/invite/getList with load-more on, one card
 * of type 52 per invite row. The back button closes the screen.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListActivity;
import com.galvivo.net.data.RespInviteList;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import cards.AppCardFactory;
import l7.ActivityStarter;
import l7.JsonUtils;

/**
 * The users the current user invited and the coins each brought (InviteItemCardImpl rows, card 52).
 */
public class ActivityInviteDetail extends BaseListActivity {

    public static void start(Context context) {
        ActivityStarter.startActivity(context, new Intent(context, ActivityInviteDetail.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_details_list;
    }

    @Override
    protected void initView() {
        // Back simply finishes; the title is set in code because the layout is shared with the
        // integral details list.
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invite_detail);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // More pages are fetched as the user scrolls, each parsed by parseData below.
        return true;
    }

    @Override
    public String getRequestUrl() {
        return "api/v2/invite/getList";
    }

    @Override
    public List<CardItem> parseData(String json) {
        // A null response or null data leaves the list empty; the server's order is kept.
        RespInviteList resp = JsonUtils.getInstance().fromJson(json, RespInviteList.class);
        List<CardItem> items = new ArrayList<>();
        if (resp != null && resp.getData() != null) {
            for (RespInviteList.ListBean bean : resp.getData()) {
                items.add(new CardItem(52, bean));
            }
        }
        return items;
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }
}
