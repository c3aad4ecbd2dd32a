/*
 * Shows one tab of live rooms. It fetches api/live/getList.do filtered by the tab's category and
 * shows each room as a card in a grid. Parsing turns each room into one CardItem with 45, in
 * response order.
 */
package com.galvivo.module.live;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.views.fragment.PagerListFragment;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.adapter.core.CardFactory;
import cards.AppCardFactory;

import common.ListUtils;
import l7.JsonUtils;

public class FragmentLivePager extends PagerListFragment {

    @Override
    public List<CardItem> parseData(String responseText) {
        RespRoomWrapper room = JsonUtils.getInstance().fromJson(responseText, RespRoomWrapper.class);
        List<CardItem> cards = new ArrayList<>();
        // An empty or missing data list gives an empty page.
        if (!ListUtils.isEmpty(room.getData())) {
            for (int i = 0; i < room.getData().size(); i++) {
                cards.add(new CardItem(45, room.getData().get(i)));
            }
        }
        return cards;
    }

    @Override
    public String getRequestUrl() {
        return "api/live/getList.do";
    }

    @Override
    public CardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The cid parameter is the tab's obj as text, and with no pagerTag the request has no cid.
        // A null obj becomes the text "null" through String.valueOf.
        Map<String, String> params = new HashMap<>();
        if (this.pagerTag != null) {
            params.put("cid", String.valueOf(this.pagerTag.obj));
        }
        return params;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), LayoutHelper.getInstance().getPadSpanCount());
    }

    @Override
    public void initListView() {

    }
}
