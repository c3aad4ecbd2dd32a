package com.galvivo.adapter.core;

import android.view.View;

/**
 * One card of a card list: a view that shows one item.
 */
public interface CardHolder<T> {
    View getView();

    void bindData(T item);
}
