/*
 * Shows the 100 most recent web history rows as a vertical list with no header and no
 * pull-to-refresh. loadHistory reads WebHistoryDao on a new thread into historyItems, then posts a
 * message so handleMessage asks listHelper to rebuild on the handler's thread; that rebuild goes
 * through buildCards. A click with index 0 posts a TextIndexEvent with the row's URL for a
 * subscriber such as FragmentWeb.onWebEvent, and every click reloads the list.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.utils.MessageHandler;
import com.llktkzhic.android.R;

import i4.HistoryItem;

import app.event.TextIndexEvent;

import app.history.WebHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebHistoryLayout extends BaseListLayout implements Runnable, MessageHandler.MessageListener {

    private MessageHandler handler;
    /**
     * Written by the worker thread before it posts its message, then read by buildCards.
     */
    private List<HistoryItem> historyItems;

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public WebHistoryLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_history_layout;
    }

    @Override
    public void initData() {
        // The handler must exist before loadHistory, because run posts through it.
        this.handler = new MessageHandler(this);
        this.loadHistory();
    }

    @Override
    public String getRequestUrl() {
        // No URL is requested; REQUEST_LOCAL keeps the list on local data.
        return null;
    }

    @Override
    public List<CardItem> buildCards(String response) {
        List<CardItem> cardItems = new ArrayList<>();
        for (int i = 0; i < historyItems.size(); i++) {
            CardItem cardItem = new CardItem();
            cardItem.setType(24);
            cardItem.setData(historyItems.get(i));
            cardItems.add(cardItem);
        }
        return cardItems;
    }

    @Override
    public CardFactory getCardFactory() {
        return cards.AppCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public void onItemClicked(int i, Object data, AbsCardItemView cardItemView) {
        super.onItemClicked(i, data, cardItemView);
        // Only an index of 0 opens the row's URL. Any other index just refreshes the list.
        if (i == 0) {
            TextIndexEvent event = new TextIndexEvent(0);
            event.text = ((HistoryItem) data).getUrl();
            EventBus.getDefault().post(event);
        }
        loadHistory();
    }

    public void loadHistory() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Runs off the main thread and caps the query at 100 rows.
        this.historyItems = WebHistoryDao.getRecentList(100);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void handleMessage(Message message) {
        // The message code (-1) is never inspected; any message rebuilds the list.
        listHelper.loadResult(null, true);
    }
}
