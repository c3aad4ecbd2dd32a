/*
 * Shows the user's collected dramas as a horizontal list with no refresh or paging, and hides
 * itself when there are none. The data comes from CollectManager, not from a URL: initData calls
 * loadFirstPage, and CollectManager calls back onDramasLoaded. onDramasLoaded serialises the list
 * to JSON for the list helper, and buildCards parses it back into cards of type 48.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListLayout;
import com.galvivo.utils.CollectionUtils;
import com.llktkzhic.android.R;

import app.history.CollectManager;

import i4.CollectInfo;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;

import cards.AppCardFactory;

import l7.JsonUtils;

public class FollowDramaLayout extends BaseListLayout implements CollectManager.OnCollectsLoadedListener {

    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        loadFirstPage();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public List<CardItem> buildCards(String jsonString) {
        List<CardItem> datas = new ArrayList<>();
        // Each CollectInfo becomes one card, in the order the JSON holds them.
        List<CollectInfo> dramas = JsonUtils.getInstance().fromJsonList(jsonString, CollectInfo.class);
        for (int i = 0; i < dramas.size(); i++) {
            CardItem cardItem = new CardItem();
            cardItem.setData(dramas.get(i));
            cardItem.setType(48);
            datas.add(cardItem);
        }
        return datas;
    }

    public void loadFirstPage() {
        // Requests with the arguments 0 and 20; the result arrives through onDramasLoaded on this
        // listener.
        CollectManager.loadCollects(0, 20, this);
    }

    @Override
    public void onDramasLoaded(List<CollectInfo> dramas) {
        // The whole layout is hidden when there are no collects. The list is passed as JSON
        // because the list helper hands a string to buildCards.
        setVisibility(!CollectionUtils.isEmpty(dramas) ? VISIBLE : GONE);
        listHelper.loadResult(JsonUtils.getInstance().toJson(dramas), true);
        // Scrolls back to the start after every load, so a reloaded list begins at its first item.
        listHelper.getRecyclerView().scrollToPosition(0);
    }

    @Override
    public String getRequestUrl() {
        // null, because the data is pushed in by onDramasLoaded rather than fetched from a URL.
        return null;
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_drama_layout;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public boolean isEmptyHidden() {
        return false;
    }
}
