/*
 * Lays out an optional single header view followed by one card per CardItem, with each card view
 * built by the CardFactory. Every adapter position is shifted by headerCount, which is 1 when a
 * header is set and 0 otherwise, so data index i sits at position i+1 when there is a header. A
 * factory must be set before the list is laid out, because getItemViewType and onCreateViewHolder
 * call it directly. The listener is attached only to cards created after it is set.
 */
package com.galvivo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of cards made by a card factory, after an optional header; each card's
 * events go to the list listener.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This value is reserved for the header row. Card types such as 0, 11 or 800 stay clear of it.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private final Context context;
    private final List<CardItem> dataList = new ArrayList<>();
    private CardFactory<?, ?> cardFactory;
    private BaseListInterface listListener;
    private View headerView;

    public RecyclerListAdapter(Context context) {
        this.context = context;
    }

    public void setCardFactory(CardFactory<?, ?> cardFactory) {
        this.cardFactory = cardFactory;
    }

    public void setListListener(BaseListInterface listListener) {
        this.listListener = listListener;
    }

    public void setHeaderView(RecyclerView.LayoutManager layoutManager, View headerView) {
        this.headerView = headerView;
        if (headerView != null && headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    public List<CardItem> getDataList() {
        return dataList;
    }

    /**
     * Appends without notifying, so the caller must call refreshAll or another notify method
     * before the new rows appear.
     */
    public void addDataList(List<CardItem> items) {
        if (items != null) {
            dataList.addAll(items);
        }
    }

    public void addItem(CardItem item) {
        // index records the item's data position, which does not include the header offset.
        item.index = dataList.size();
        dataList.add(item);
        // With a header and 3 items already present, the new item gets data index 3 and adapter
        // position 4.
        notifyItemInserted(headerCount() + dataList.size() - 1);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    /** Rebinds the card at data index. */
    public void refreshItem(int index) {
        notifyItemChanged(headerCount() + index);
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // The raw cast lets the wildcard-typed factory accept a CardItem. The data index is the
        // position minus the header count.
        return ((CardFactory) cardFactory).getCardType(dataList.get(position - headerCount()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        CardHolder<?> card = cardFactory.createCard(context, viewType);
        View view = card.getView();
        // Card events are forwarded to listListener's onCardAction only when the view is an
        // AbsCardItemView and a listener is already set.
        if (view instanceof AbsCardItemView && listListener != null) {
            ((AbsCardItemView) view).setOnCardEventListener((action, data, itemView) ->
                    listListener.onCardAction(action, data, itemView));
        }
        // A card without layout params gets WRAP_CONTENT in both directions, while the header gets
        // MATCH_PARENT width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new CardHolderView(view, card);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header's anonymous holder is skipped here, so only card holders are bound.
        if (holder instanceof CardHolderView) {
            ((CardHolder) ((CardHolderView) holder).card).bindData(dataList.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataList.size();
    }

    static class CardHolderView extends RecyclerView.ViewHolder {
        final CardHolder<?> card;

        CardHolderView(View view, CardHolder<?> card) {
            super(view);
            this.card = card;
        }
    }
}
