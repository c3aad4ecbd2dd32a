package com.galvivo.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.StatefulLayout;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import l5.HttpClient;
import network.RxSchedulers;

/**
 * Runs a paged card list: requests a page from the server (page number and size in the params the
 * host names), turns the answer into cards with the host's parseData, shows them through the host's
 * card factory, and drives pull-to-refresh, load-more at the end of the list and the
 * loading/error states.
 */
public class BaseListHelper {

    private static final String TAG = "BaseListHelper";

    /**
     * Where a list's cards come from: pages requested from the server, or data the host already
     * holds (it then hands the cards over with loadResult).
     */
    public enum RequestType {
        REQUEST_NETWORK,
        REQUEST_LOCAL
    }

    /**
     * The views of a list screen, looked up by the usual ids: recycler_view, layout_refresh
     * (optional SwipeRefreshLayout) and layout_state (optional StatefulLayout).
     */
    public static class ListHolder {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public StatefulLayout stateLayout;

        public ListHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            stateLayout = root.findViewById(R.id.layout_state);
        }
    }

    private final BaseListInterface host;
    private final ListHolder holder;
    private final CardAdapter adapter;
    private int currentPage = 0;
    private boolean loading;
    private boolean hasMore = true;
    private Disposable request;
    private boolean localMode;

    public BaseListHelper(Context context, ListHolder holder, BaseListInterface host) {
        this.host = host;
        this.holder = holder;
        this.adapter = new CardAdapter(context);
    }

    /**
     * Attaches the adapter (with an optional header view) and the refresh / load-more listeners.
     */
    public void setup(RecyclerView.LayoutManager layoutManager, View headerView, boolean refreshEnabled) {
        RecyclerView recyclerView = holder.recyclerView;
        adapter.headerView = headerView;
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager
                : new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        if (headerView != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // the header takes a whole row
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? grid.getSpanCount() : 1;
                }
            });
        }
        if (holder.refreshLayout != null) {
            holder.refreshLayout.setEnabled(refreshEnabled);
            holder.refreshLayout.setOnRefreshListener(() -> loadPage(1, true));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && host.isLoadMoreEnabled() && !rv.canScrollVertically(1)) {
                    if (host instanceof BaseListFragment) ((BaseListFragment) host).loadNextPage(); else loadNextPage();
                }
            }
        });
    }

    /**
     * A view shown after the cards (null for none).
     */
    public void setFooterView(View footerView) {
        adapter.footerView = footerView;
        adapter.notifyDataSetChanged();
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return holder.recyclerView;
    }

    /**
     * A local list: loadPage builds the page from the host's own data (parseData(null)) instead of
     * requesting it.
     */
    public void setLocalMode(boolean local) {
        localMode = local;
    }

    /** The last page loaded is page 1. */
    public boolean isFirstPage() {
        return currentPage == 1;
    }

    public List<CardItem> getDataList() {
        return adapter.items;
    }

    public void loadNextPage() {
        if (!loading && hasMore) {
            loadPage(currentPage + 1, false);
        }
    }

    /**
     * Requests one page. refresh replaces the list (and shows the spinner while the list is
     * empty); otherwise the page is appended. A host without a request url gets onLoadFinished at
     * once.
     */
    public void loadPage(int page, boolean refresh) {
        if (localMode) {
            loadResult(null, refresh);
            return;
        }
        String url = host.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            stopRefreshing();
            host.onLoadFinished();
            return;
        }
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        loading = true;
        if (refresh && adapter.items.isEmpty() && holder.stateLayout != null) {
            holder.stateLayout.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> extra = host.getRequestParams();
        if (extra != null) {
            params.putAll(extra);
        }
        String[] names = host.getPageParamsNames();
        params.put(names[0], String.valueOf(page));
        params.put(names[1], String.valueOf(host.getPageSize()));
        request = HttpClient.getInstance().post(url, new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(json -> onPageLoaded(page, refresh, (String) json),
                        error -> onPageFailed(page, (Throwable) error));
    }

    /**
     * Shows a result the host got by itself (a local list: json may be null, parseData builds the
     * cards from the host's data). refresh replaces the list; otherwise the cards are appended as
     * the next page.
     */
    public void loadResult(String json, boolean refresh) {
        onPageLoaded(refresh ? 1 : currentPage + 1, refresh, json);
    }

    private void onPageLoaded(int page, boolean refresh, String json) {
        loading = false;
        List<CardItem> items;
        try {
            items = host.parseData(json);
        } catch (RuntimeException e) {
            onPageFailed(page, e);
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        currentPage = page;
        hasMore = items.size() >= host.getPageSize();
        if (refresh) {
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        stopRefreshing();
        if (holder.stateLayout != null) {
            holder.stateLayout.showContent();
        }
        notifyLoadFinished();
    }

    /**
     * Tells the host once the new cards are laid out (so it can see which rows are in view); a
     * list not yet on screen is told after its first layout there.
     */
    private void notifyLoadFinished() {
        RecyclerView recyclerView = holder.recyclerView;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                host.onLoadFinished();
            }
        });
        recyclerView.requestLayout();
    }

    private void onPageFailed(int page, Throwable error) {
        loading = false;
        Log.w(TAG, "page " + page + " failed: " + error);
        stopRefreshing();
        if (holder.stateLayout != null) {
            if (adapter.items.isEmpty()) {
                holder.stateLayout.showError(v -> loadPage(1, true));
            } else {
                holder.stateLayout.showContent();
            }
        }
        host.onLoadError(page, error);
    }

    private void stopRefreshing() {
        if (holder.refreshLayout != null) {
            holder.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Stops a running request (the screen is going away).
     */
    public void release() {
        if (request != null) {
            request.dispose();
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final CardHolder<?> card;

        CardViewHolder(View view, CardHolder<?> card) {
            super(view);
            this.card = card;
        }
    }

    /**
     * The cards of the list, after an optional header at position 0 and before an optional footer.
     */
    public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
        private final Context context;
        private final List<CardItem> items = new ArrayList<>();
        View headerView;
        View footerView;

        CardAdapter(Context context) {
            this.context = context;
        }

        public List<CardItem> getItems() {
            return items;
        }

        void setItems(List<CardItem> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        void addItems(List<CardItem> more) {
            int start = headerCount() + items.size();
            items.addAll(more);
            notifyItemRangeInserted(start, more.size());
        }

        private int headerCount() {
            return headerView == null ? 0 : 1;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private CardFactory factory() {
            return (CardFactory) host.getCardFactory();
        }

        @Override
        @SuppressWarnings("unchecked")
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            if (position >= headerCount() + items.size()) {
                return TYPE_FOOTER;
            }
            return factory().getCardType(items.get(position - headerCount()));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            CardHolder<?> card = null;
            if (viewType == TYPE_HEADER) {
                view = headerView;
            } else if (viewType == TYPE_FOOTER) {
                view = footerView;
            } else {
                card = factory().createCard(context, viewType);
                view = card.getView();
                if (view instanceof AbsCardItemView) {
                    ((AbsCardItemView) view).setOnCardEventListener((action, data, itemView) -> {
                        int pos = holder.recyclerView.getChildAdapterPosition(itemView) - headerCount();
                        host.onCardItemClick(pos, data, itemView);
                        host.onCardAction(action, data, itemView);
                    });
                }
            }
            if (view.getLayoutParams() == null) {
                // a card of a horizontal row takes its own width
                RecyclerView.LayoutManager lm = holder.recyclerView.getLayoutManager();
                boolean horizontal = lm != null && lm.canScrollHorizontally();
                view.setLayoutParams(new RecyclerView.LayoutParams(horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new CardViewHolder(view, card);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (position < headerCount() || position >= headerCount() + items.size()) {
                return;
            }
            CardHolder card = ((CardViewHolder) viewHolder).card;
            if (card != null) {
                CardItem item = items.get(position - headerCount());
                card.bindData(item);
                if (item.isSelectable()) {
                    card.getView().setSelected(item.isChecked());
                }
            }
        }

        @Override
        public int getItemCount() {
            return headerCount() + items.size() + (footerView == null ? 0 : 1);
        }
    }
}
