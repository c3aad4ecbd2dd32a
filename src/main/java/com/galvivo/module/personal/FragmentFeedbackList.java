/*
 * Lists the user's own feedback from /api/v1/feedback/getAllList, one card of type 63 per entry.
 * The fragment is registered on the default EventBus from initListView until onDestroyView. While
 * registered, a FeedbackSubmittedEvent reloads page 1 on the main thread.
 */
package com.galvivo.module.personal;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.data.RespFeedback;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import cards.AppCardFactory;
import event.FeedbackSubmittedEvent;
import l7.GsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's own feedback (page of FragmentFeedbackHost), one FeedbackItemCardImpl each; a new
 * submission reloads it.
 */
public class FragmentFeedbackList extends BaseListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_list;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v1/feedback/getAllList";
    }

    @Override
    protected void initListView() {
        // Registration happens here and is undone in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        RespFeedback resp = GsonUtils.getGson().fromJson(json, RespFeedback.class);
        // A null response or null data yields an empty list.
        if (resp != null && resp.getData() != null) {
            for (RespFeedback.DataBean bean : resp.getData()) {
                items.add(new CardItem(63, bean));
            }
        }
        return items;
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackSubmitted(FeedbackSubmittedEvent event) {
        // Loads page 1 again through the page loader, passing true as its second argument, so a
        // new submission shows.
        pageLoader.loadPage(1, true);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps late events from reaching a view that is going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
