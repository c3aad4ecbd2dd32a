/*
 * The web home page: a header with clock, date, fixed site grid, search entry and hot keywords; a
 * body listing up to 200 recent favorites as cards of type 25; and a footer that adds favorites.
 * loadData reads WebFavoriteDao on a new thread into items and posts a message, then handleMessage
 * has listHelper rebuild the list through buildCards. Favorite clicks and grid clicks share one
 * listener set through setOnItemClickListener, and the host calls stopHeaderTimers to stop the
 * header clocks.
 */
package com.galvivo.module.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.utils.MessageHandler;
import com.galvivo.views.FavoriteAddDialog;
import com.llktkzhic.android.R;

import i4.FavoriteItem;

import app.history.WebFavoriteDao;

import java.util.ArrayList;
import java.util.List;

public class WebHomeLayout extends BaseListLayout implements Runnable, MessageHandler.MessageListener, View.OnClickListener {

    private MessageHandler handler;
    private HeaderHolder header;
    private List<FavoriteItem> items;
    /**
     * One listener serves both the header grid and favorite rows in the list.
     */
    private WebGridCardImpl.OnItemClickListener itemClickListener;

    class HeaderHolder {
        CustomTimerView timerView;
        CustomDateView dateView;
        WebGridCardImpl gridCard;
        TextView titleView;
        LinearLayout searchLayout;
        WebHotSearchLayout hotSearch;

        HeaderHolder(View header) {
            timerView = header.findViewById(R.id.header_timer);
            dateView = header.findViewById(R.id.header_date);
            gridCard = header.findViewById(R.id.card_fixed_web);
            titleView = header.findViewById(R.id.tv_title);
            searchLayout = header.findViewById(R.id.layout_search);
            hotSearch = header.findViewById(R.id.hot_search_layout);
        }
    }

    public WebHomeLayout(Context context) {
        super(context);
    }

    /**
     * The header must already be built by getHeaderView; otherwise header is null and this call
     * throws.
     */
    public void setOnItemClickListener(WebGridCardImpl.OnItemClickListener listener) {
        this.itemClickListener = listener;
        header.gridCard.setOnItemClickListener(listener);
    }

    public WebHomeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public WebHomeLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // A -1 layout id is returned; the list body is assembled from the header, footer and cards
        // instead.
        return -1;
    }

    @Override
    public View getHeaderView() {
        // Each call inflates a fresh header and replaces the holder, so listeners set on an
        // earlier header are not carried over.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_head, null);
        this.header = new HeaderHolder(header);
        this.header.searchLayout.setOnClickListener(this);
        //热搜推荐
        this.header.hotSearch.setOnItemClickListener(new WebHotSearchLayout.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String text) {
                // The keyword text is handed to ActivityWeb.startWithUrl as it is, without being
                // turned into a URL here.
                ActivityWeb.startWithUrl(getContext(), text);
            }
        });
        return header;
    }

    @Override
    public View getFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new FavoriteAddDialog(getContext());
                dialog.show();
                //添加收藏夹
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadData();
                    }
                });
            }
        });
        return footerView;
    }

    @Override
    public void initData() {
        this.handler = new MessageHandler(this);
        this.loadData();
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItem> buildCards(String response) {
        List<CardItem> cardItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CardItem item = new CardItem();
            item.setType(25);
            item.setData(items.get(i));
            cardItems.add(item);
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
        // Only an index of 0 forwards the favorite, and only when a listener is set; every click
        // still reloads the favorites.
        if (i == 0) {
            if (itemClickListener != null) {
                itemClickListener.onFavoriteClick((FavoriteItem)data);
            }
        }
        loadData();
    }

    public void loadData() {
        new Thread(this).start();
    }

    @Override
    public void handleMessage(Message message) {
        listHelper.loadResult(null, true);
    }

    public void stopHeaderTimers() {
        // Guards against calls made before getHeaderView has built the header.
        if (header == null) {
            return;
        }
        header.dateView.stopTimer();
        header.timerView.stopTimer();
    }

    @Override
    public void run() {
        // Runs off the main thread and caps the favorites query at 200 rows.
        this.items = WebFavoriteDao.getRecentList(200);
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onClick(View v) {
        // Only the search entry is registered with this listener, and it opens ActivityWeb.
        if (v.getId() == R.id.layout_search) {
            ActivityWeb.start(getContext());
        }
    }
}
