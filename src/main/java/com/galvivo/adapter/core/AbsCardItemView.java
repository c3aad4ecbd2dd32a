package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the cards. The constructor inflates getLayoutId into the card and then calls
 * initView with the inflated view, so subclasses look their views up there. A card reports taps
 * and actions to its list with sendCardEvent.
 */
public abstract class AbsCardItemView extends FrameLayout implements CardHolder<CardItem> {

    /**
     * Receives the events a card sends to its list.
     */
    public interface OnCardEventListener {
        void onCardEvent(int action, Object data, AbsCardItemView view);
    }

    /**
     * Pixels per dp, rounded.
     */
    protected int dp;
    /**
     * The card sits in a horizontal recommendation row.
     */
    protected boolean isRecommendRecView;
    private OnCardEventListener cardEventListener;

    public AbsCardItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbsCardItemView(Context context, boolean isRecommendRecView) {
        super(context);
        this.isRecommendRecView = isRecommendRecView;
        setup(null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        dp = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        if (attrs != null) {
            initAttrs(attrs);
        }
        int layoutId = getLayoutId();
        View root = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this, true) : this;
        initView(root);
    }

    /**
     * Reads the card's XML attributes; runs before the layout is inflated.
     */
    protected void initAttrs(AttributeSet attrs) {
    }

    protected abstract int getLayoutId();

    /**
     * Looks up the card's views in the inflated layout.
     */
    protected void initView(View view) {
    }

    @Override
    public abstract void bindData(CardItem item);

    @Override
    public View getView() {
        return this;
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.cardEventListener = listener;
    }

    /** A tap on the card's item (action, as sendCardEvent). */
    public void onItemClick(int action, Object data) {
        sendCardEvent(action, data);
    }

    /**
     * Sends an action of this card (with its data) to the list that shows it.
     */
    public void sendCardEvent(int action, Object data) {
        if (cardEventListener != null) {
            cardEventListener.onCardEvent(action, data, this);
        }
    }
}
