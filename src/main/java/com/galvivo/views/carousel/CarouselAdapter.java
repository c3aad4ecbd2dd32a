package com.galvivo.views.carousel;

import android.view.View;

import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;

/**
 * Makes the card of each carousel page and hears which page is shown.
 */
public abstract class CarouselAdapter {

    protected abstract CardHolder createHolder(CardItem item);

    /**
     * The page showing item (item.index among the pages) became the current page.
     */
    protected void onItemSelected(View view, CardItem item) {
    }
}
