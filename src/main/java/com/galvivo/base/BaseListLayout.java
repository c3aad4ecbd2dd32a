package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.llktkzhic.android.R;

import java.util.List;

/**
 * A card list that is a view of its own (placed in a layout): it inflates getLayoutId (ids as in
 * BaseListHelper.ListHolder), runs the list through a BaseListHelper and then calls initData. A
 * network list loads page 1 there; a local list (REQUEST_LOCAL) fills its data itself and hands
 * the cards over with listHelper.loadResult, which calls buildCards. Card events reach
 * onItemClicked with the card's event id, which passes them on to the OnCardEventListener.
 */
public abstract class BaseListLayout extends FrameLayout implements BaseListInterface {

    /**
     * Receives the events of the list's cards (event id and the card's data).
     */
    public interface OnCardEventListener {
        void onCardEvent(int eventId, Object data);
    }

    protected BaseListHelper listHelper;
    protected BaseListHelper.ListHolder baseHolder;
    private OnCardEventListener cardEventListener;

    public BaseListLayout(Context context) {
        super(context);
        setup();
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        int layoutId = getLayoutId() > 0 ? getLayoutId() : R.layout.base_list_layout;
        View root = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        BaseListHelper.ListHolder holder = new BaseListHelper.ListHolder(root);
        baseHolder = holder;
        listHelper = new BaseListHelper(getContext(), holder, this);
        listHelper.setup(getLayoutManager(), hasHeader() ? getHeaderView() : null, isRefreshEnabled());
        listHelper.setFooterView(getFooterView());
        // The helper reports a card tap by position; the card's own event id is taken here.
        holder.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (view instanceof AbsCardItemView) {
                    ((AbsCardItemView) view).setOnCardEventListener(
                            (action, data, itemView) -> onItemClicked(action, data, itemView));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        initView();
        initData();
    }

    /** Looks up the layout's own views; runs before the first load. */
    public void initView() {
    }

    /** Whether a footer view ends the list. */
    public boolean isFooterEnabled() {
        return false;
    }

    /** The view below the cards when isFooterEnabled is true. */
    public View getFooterView() {
        return null;
    }

    /**
     * The layout holding recycler_view (and optionally layout_refresh, layout_state); -1 for the
     * plain list layout base_list_layout.
     */
    public abstract int getLayoutId();

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean hasHeader() {
        return true;
    }

    /**
     * The view above the cards when hasHeader is true; null for none.
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * Starts loading: a network list requests page 1.
     */
    public void initData() {
        if (getRequestType() == BaseListHelper.RequestType.REQUEST_NETWORK) {
            listHelper.loadPage(1, true);
        }
    }

    public abstract List<CardItem> buildCards(String response);

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NETWORK;
    }

    /**
     * A card sent an event; the default passes it to the OnCardEventListener.
     */
    public void onItemClicked(int eventId, Object data, AbsCardItemView cardItemView) {
        if (cardEventListener != null) {
            cardEventListener.onCardEvent(eventId, data);
        }
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.cardEventListener = listener;
    }

    @Override
    public abstract CardFactory<?, ? extends CardHolder<?>> getCardFactory();

    @Override
    public List<CardItem> parseData(String json) {
        return buildCards(json);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return getRequestType() == BaseListHelper.RequestType.REQUEST_NETWORK;
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError(int page, Throwable error) {
    }

    @Override
    protected void onDetachedFromWindow() {
        listHelper.release();
        super.onDetachedFromWindow();
    }
}
