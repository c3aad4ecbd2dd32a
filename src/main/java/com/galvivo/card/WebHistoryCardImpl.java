/*
 * Builds its own TextView in initView and shows the url of the bound HistoryItem in it, on a white
 * card, up to two lines with an ellipsis at the end. The item is kept so that a tap hands event 0
 * with it to sendCardEvent.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import i4.HistoryItem;

/**
 * Card (type 24) for one page of the browser history: shows its url; a tap sends event 0 with the
 * HistoryItem, which opens the page again.
 */
public class WebHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TextView urlText;
    private HistoryItem historyItem;

    public WebHistoryCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        // The row is made in code here; getLayoutId names no layout resource.
        urlText = new TextView(getContext());
        urlText.setTextSize(14);
        urlText.setTextColor(0xFF333333);
        urlText.setMaxLines(2);
        urlText.setEllipsize(TextUtils.TruncateAt.END);
        urlText.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        addView(urlText);
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        historyItem = (HistoryItem) item.getData();
        urlText.setText(historyItem.getUrl());
    }

    @Override
    public void onClick(View v) {
        // Before any bindData, historyItem is null, so null is what gets sent.
        sendCardEvent(0, historyItem);
    }
}
