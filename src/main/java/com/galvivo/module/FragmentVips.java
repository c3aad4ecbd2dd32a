/*
 * Shows a grid of drama cards from "api/v3/drama/list", requested with vodLock set to "true",
 * below a header inflated from fragment_vips_header that holds a FeedIndexDynamicCardWrapImpl card
 * strip. getHeaderView must run before initListView and onRefresh, because both use the header
 * container or card wrap it creates. A refresh also notifies header children that implement
 * RefreshListener and reloads the header cards.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FeedIndexDynamicCardWrapImpl;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.utils.RefreshListener;
import com.llktkzhic.android.R;

import screen.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.AppCardFactory;
import l3.ScreenUtils;

import l7.GsonUtils;

public class FragmentVips extends BaseListFragment {

    /**
     * Set by getHeaderView; initListView and onRefresh read it afterwards.
     */
    private ViewGroup headerContainer;
    private FeedIndexDynamicCardWrapImpl cardWrap;
    private Gson gson;

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String,String> getRequestParams() {
        Map params = new HashMap<>();
        // The Boolean is turned into the string "true" because request parameters are string
        // pairs.
        params.put("vodLock", Boolean.TRUE.toString());
        return params;
    }

    @Override
    public boolean isDividerEnabled() {
        return false;
    }

    @Override
    public void initListView() {
        gson = GsonUtils.getGson();
        // Reads the card wrap again from headerContainer, so getHeaderView must already have run;
        // if it has not, this line throws a NullPointerException.
        cardWrap = headerContainer.findViewById(R.id.layout_cards);
        cardWrap.loadCards();
    }

    @Override
    public List<CardItem> parseData(String data) {
        List<CardItem> list = new ArrayList<>();
        RespDrama rDrama = gson.fromJson(data, RespDrama.class);
        // Missing data at any level yields an empty list instead of null; otherwise each drama
        // becomes one card of type 800.
        if (rDrama == null || rDrama.getData() == null || rDrama.getData().getList() == null)
            return list;
        for (int i = 0; i < rDrama.getData().getList().size(); i++) {
            list.add(new CardItem(800, rDrama.getData().getList().get(i)));
        }
        return list;
    }

    @Override
    public void onLoadError(int code, Throwable throwable) {
        // On a load error the state layout switches to its content view instead of an error view.
        viewHolder.stateLayout.showContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vips;
    }

    @Override
    public CardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from LayoutHelper's home span count, so this grid uses the same
        // number of columns as that setting.
        return new GridLayoutManager(getContext(), LayoutHelper.getInstance().getHomeSpanCount());
    }

    @Override
    public View getHeaderView() {
        // Inflated with a null parent, so layout parameters on the header's root element are not
        // applied at inflation.
        headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_vips_header,null);
        cardWrap = headerContainer.findViewById(R.id.layout_cards);
        return headerContainer;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (headerContainer != null) {
            // Checks only direct children of the header; a RefreshListener nested deeper is not
            // notified.
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                if (headerContainer.getChildAt(i) instanceof RefreshListener) {
                    ((RefreshListener) headerContainer.getChildAt(i)).onRefresh();
                }
            }
        }
        // Reloaded outside the null check, so this also relies on getHeaderView having set
        // cardWrap first.
        cardWrap.loadCards();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding equal to the status bar height and bottom padding equal to the navigation
        // bar height keep the content clear of both system bars.
        view.setPadding(0, DensityUtils.getStatusBarHeight(AppContext.getContext()), 0, ScreenUtils.getNavigationBarHeight(getActivity()));
    }
}
