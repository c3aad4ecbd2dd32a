/*
 * Implements BaseListInterface with no request url, no load-more, an empty page and no card
 * factory, so a subclass overrides only the card callbacks it needs.
 */
package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;

import java.util.ArrayList;
import java.util.List;

/** A list listener with nothing to load: subclasses hear the cards' actions. */
public class SimpleBaseListInterfaceImpl implements BaseListInterface {
    @Override
    public String getRequestUrl() {
        // A null url counts as empty in BaseListHelper.loadPage, which then stops the spinner and
        // calls onLoadFinished without sending any request.
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // False keeps the helper's scroll listener from asking for a next page.
        return false;
    }

    @Override
    public List<CardItem> parseData(String json) {
        return new ArrayList<>();
    }

    @Override
    public CardFactory<?, ? extends CardHolder<?>> getCardFactory() {
        return null;
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onCardAction(int action, Object data, AbsCardItemView itemView) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError(int page, Throwable error) {
    }
}
