package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a BaseListHelper asks of the screen whose list it runs.
 */
public interface BaseListInterface {
    /**
     * Path of the list request; empty means the list is filled locally (no request).
     */
    String getRequestUrl();

    default Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    /**
     * Names of the request parameters that carry the page number and the page size.
     */
    default String[] getPageParamsNames() {
        return new String[]{"page", "pageSize"};
    }

    default int getPageSize() {
        return 20;
    }

    boolean isLoadMoreEnabled();

    /**
     * Turns one page of the answer into cards.
     */
    List<CardItem> parseData(String json);

    CardFactory<?, ? extends CardHolder<?>> getCardFactory();

    void onCardItemClick(int position, Object data, AbsCardItemView itemView);

    /**
     * An action a card sent (AbsCardItemView.sendCardEvent), after onCardItemClick.
     */
    default void onCardAction(int action, Object data, AbsCardItemView itemView) {
    }

    void onLoadFinished();

    void onLoadError(int page, Throwable error);
}
