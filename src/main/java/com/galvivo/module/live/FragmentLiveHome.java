/*
 * Lists live rooms from api/live/getList.do in a grid, under a header that holds a card strip.
 * getHeaderView inflates the header lazily. Its cards load the first time the page becomes
 * visible. Each refresh reloads the list, the header's refreshable children and the cards.
 */
package com.galvivo.module.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.LiveRoomDynamicCardWrapImpl;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.utils.RefreshListener;
import com.galvivo.views.fragment.PagerListFragment;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.adapter.core.CardFactory;
import cards.AppCardFactory;

import common.ListUtils;
import l7.JsonUtils;

public class FragmentLiveHome extends PagerListFragment {

    private ViewGroup headerContainer;
    private LiveRoomDynamicCardWrapImpl cardWrap;
    /**
     * Guards onUserVisible so the header cards load only on the first visible event, not on every
     * later one.
     */
    private boolean cardsInitialized = false;

    @Override
    public void onUserVisible() {
        if (cardsInitialized) {
            return;
        }
        cardWrap = headerContainer.findViewById(R.id.layout_cards);
        cardWrap.loadData();
        cardsInitialized = true;
    }

    @Override
    public List<CardItem> parseData(String responseText) {
        // A missing or empty data list yields an empty card list. Otherwise each room becomes one
        // CardItem with 45, in the order the response gives.
        RespRoomWrapper room = JsonUtils.getInstance().fromJson(responseText, RespRoomWrapper.class);
        List<CardItem> cards = new ArrayList<>();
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
    public View getHeaderView() {
        // Inflated once and then reused, so repeated calls return the same header and cardWrap
        // keeps pointing at its card view.
        if (headerContainer == null) {
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_room_header, null);
            cardWrap = headerContainer.findViewById(R.id.layout_cards);
        }
        return headerContainer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from LayoutHelper's pad span count.
        return new GridLayoutManager(getContext(), LayoutHelper.getInstance().getPadSpanCount());
    }

    @Override
    public void initListView() {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (headerContainer != null) {
            // Only direct children of the header are checked. Each one that implements
            // RefreshListener is told to refresh before the cards reload.
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                if (headerContainer.getChildAt(i) instanceof RefreshListener) {
                    ((RefreshListener) headerContainer.getChildAt(i)).onRefresh();
                }
            }
        }

        cardWrap.loadData();
    }
}
