/*
 * Shows a grid of drama cards from api/v3/drama/list, starting from the parameter map given to
 * start and changing it as the filter bar reports choices. The params map is the one piece of
 * shared state: initView fills it from the intent, the two filter callbacks edit it and reload
 * from page 1, and getRequestParams hands out a copy of it for each request. parseData turns each
 * returned drama into a card of type 800, which AppCardFactory draws.
 */
package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.filter.FilterMenuItem;
import com.llktkzhic.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.ArrayList;

import cards.AppCardFactory;
import l7.ActivityStarter;
import l7.GsonUtils;

/**
 * A drama list (api/v3/drama/list) with the parameters it was opened with, narrowed by the filter
 * bar's order, year and region menus and its tag and actor rows.
 */
public class ActivityFilter extends BaseListActivity implements FilterMenuBarView.MenuListener {

    private final HashMap<String, String> params = new HashMap<>();
    private FilterMenuBarView filterBar;

    public static void start(Context context, int type, HashMap<String, String> params) {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra("type", type);
        // The HashMap goes in as a Serializable extra, which initView reads back with
        // getSerializableExtra.
        intent.putExtra("params", params);
        ActivityStarter.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        Object extra = getIntent().getSerializableExtra("params");
        // A missing or non-map extra leaves params empty; the cast is unchecked, so every key and
        // value is taken to be a String.
        if (extra instanceof Map) {
            params.putAll((Map<String, String>) extra);
        }
        TextView title = findViewById(R.id.tv_title);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        filterBar = findViewById(R.id.filter_bar);
        filterBar.setupMenus(getIntent().getIntExtra("type", 0), null, title);
        filterBar.setOnMenuListener(this);
        // The tag and actor rows start on the values the screen was opened with; either is null
        // when absent.
        filterBar.setSelectedTag(params.get("searchTag"));
        filterBar.setSelectedActor(params.get("searchActor"));
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // A copy, so a later filter change cannot alter a map already handed out for a request.
        return new HashMap<>(params);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, LayoutHelper.getInstance().getHomeSpanCount());
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> list = new ArrayList<>();
        RespDrama resp = GsonUtils.getGson().fromJson(json, RespDrama.class);
        // A missing level at any depth gives an empty page rather than an exception.
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) {
            return list;
        }
        for (DramaBean drama : resp.getData().getList()) {
            list.add(new CardItem(800, drama));
        }
        return list;
    }

    @Override
    public AppCardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public void onSelectionChanged(Map<String, FilterMenuItem> menuMap) {
        for (Map.Entry<String, FilterMenuItem> e : menuMap.entrySet()) {
            // A menu whose chosen value is empty drops its key from the request instead of sending
            // an empty value.
            if (TextUtils.isEmpty(e.getValue().value)) {
                params.remove(e.getKey());
            } else {
                params.put(e.getKey(), e.getValue().value);
            }
        }
        listHelper.loadPage(1, true);
    }

    @Override
    public void onFilterSelected(Map<String, String> tag) {
        // Tag and actor choices are merged in: a key already present is overwritten, but unlike
        // onSelectionChanged no key is ever removed.
        params.putAll(tag);
        listHelper.loadPage(1, true);
    }
}
