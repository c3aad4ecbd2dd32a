/*
 * Shows one episode number in a TextView built in code, marked selected when its CardItem is
 * checked. A tap hands event 0 with the bound item's data to sendCardEvent, so the list that owns
 * the card decides what picking an episode does.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.DramaVideosBean;

/** One episode to pick (data: DramaVideosBean); a tap reports the card to the list. */
public class EpisodeSelectorCardImpl extends AbsCardItemView {
    private TextView titleView;
    private CardItem itemData;

    public EpisodeSelectorCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        titleView = new TextView(getContext());
        addView(titleView);
        // itemData is read when the tap happens, not here, so a tap before any bindData sends null
        // instead of failing.
        setOnClickListener(v -> sendCardEvent(0, itemData == null ? null : itemData.data));
    }

    @Override
    public void bindData(CardItem item) {
        itemData = item;
        titleView.setSelected(item.isChecked());
        titleView.setText(String.valueOf(((DramaVideosBean) item.data).getEpisode()));
    }

    public CardItem getItemData() {
        return itemData;
    }
}
