package com.galvivo.module.shortvideo;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.SnapFullVideoCardImpl;

/**
 * The cards of the short-video pager: every item is a full-page video card.
 */
public class PlayerCardFactory implements CardFactory<CardItem, AbsCardItemView> {

    @Override
    public int getCardType(CardItem item) {
        return item.type;
    }

    @Override
    public AbsCardItemView createCard(Context context, int type) {
        return new SnapFullVideoCardImpl(context);
    }
}
