package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Makes the card that shows an item: the item's type picks the card.
 */
public interface CardFactory<T, H extends CardHolder<T>> {
    /**
     * The card type of an item (the RecyclerView view type).
     */
    int getCardType(T item);

    H createCard(Context context, int type);
}
