/*
 * Shows one home category as a paged list: the category comes from the pager tag, and its typeId
 * filters the api/v3/drama/list request. Each returned drama becomes a card. A "feed" category
 * uses card type 802 and the feed span count; any other category uses card type 800 and the home
 * span count. Only the page at position 0 gets the header view.
 */
package com.galvivo.module.home;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.views.FunctionsLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.AppCardFactory;
import l7.GsonUtils;

/**
 * One home category: a grid of the category's dramas (api/v3/drama/list by typeId), or one column
 * of feed cards for a "feed" category, the first page under the function entries.
 */
public class FragmentHomePage extends PagerListFragment {

    /**
     * Unwraps the category from pagerTag.obj, returning null unless it is a HomePageData whose
     * data is a CateBean. Every other method depends on this, so a missing tag simply yields the
     * non-feed, unfiltered behaviour.
     */
    private ConfigCateList.CateBean getCate() {
        Object obj = pagerTag != null ? pagerTag.obj : null;
        return obj instanceof HomePageData && ((HomePageData) obj).data instanceof ConfigCateList.CateBean
                ? (ConfigCateList.CateBean) ((HomePageData) obj).data : null;
    }

    private boolean isFeedStyle() {
        ConfigCateList.CateBean cate = getCate();
        // Comparing from the literal keeps a null style from throwing and counts it as not feed.
        return cate != null && "feed".equals(cate.getStyle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        ConfigCateList.CateBean cate = getCate();
        // Without a category the base parameters go out unchanged, so the request is not narrowed
        // by typeId.
        if (cate != null) {
            params.put("typeId", String.valueOf(cate.getTypeId()));
        }
        return params;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Span count is chosen per style at creation time, from the shared LayoutHelper values.
        return new GridLayoutManager(getContext(), isFeedStyle()
                ? LayoutHelper.getInstance().getFeedSpanCount() : LayoutHelper.getInstance().getHomeSpanCount());
    }

    @Override
    protected View getHeaderView() {
        Object obj = pagerTag != null ? pagerTag.obj : null;
        // Only the first page (position 0) gets the header; every other position returns null, so
        // no header is added.
        if (obj instanceof HomePageData && ((HomePageData) obj).position == 0) {
            return View.inflate(getContext(), R.layout.home_page_header, null);
        }
        return null;
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> list = new ArrayList<>();
        RespDrama resp = GsonUtils.getGson().fromJson(json, RespDrama.class);
        // A null response, data or list yields an empty page rather than an exception.
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) {
            return list;
        }
        for (DramaBean drama : resp.getData().getList()) {
            // Style is re-read for each drama, and the category rides along with every card as its
            // extra data.
            list.add(new CardItem(isFeedStyle() ? 802 : 800, drama, getCate()));
        }
        return list;
    }

    @Override
    public AppCardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }
}
