/*
 * One page of a PagerListFragment. It requests the ranking endpoint with rankId taken from the
 * pager tag's obj, then turns the response's drama list into cards that the shared AppCardFactory
 * builds. Any missing part of the response gives an empty page, never null.
 */
package com.galvivo.module.rank;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.views.fragment.PagerListFragment;
import com.llktkzhic.android.R;

import cards.AppCardFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One ranking tab: the dramas of the ranking its PagerTag names (obj = ranking id), ranked cards.
 */
public class FragmentRankingPagerList extends PagerListFragment {

    public static FragmentRankingPagerList newInstance() {
        return new FragmentRankingPagerList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/rank/dramaList";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // Without a tag, rankId is sent as an empty string. String.valueOf turns a null obj into
        // the text "null".
        params.put("rankId", String.valueOf(pagerTag != null ? pagerTag.obj : ""));
        return params;
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> list = new ArrayList<>();
        BaseResp resp = new BaseResp(json);
        // An unsuccessful response never calls getData and ends in an empty list, as does a null
        // data or a null list.
        RespDrama.DataBean data = resp.isSuccess() ? resp.getData(RespDrama.DataBean.class, true) : null;
        if (data == null || data.getList() == null) {
            return list;
        }
        for (DramaBean drama : data.getList()) {
            // The dramas keep their response order, each as a type 801 card.
            list.add(new CardItem(801, drama));
        }
        return list;
    }

    @Override
    public AppCardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }
}
