/*
 * Ad slot card. bindData expects an Integer payload: 0 calls MaxAdsManager's
 * loadOrShowHistoryPageAd and 1 calls loadOrShowDownloadPageAd, each filling the ad container.
 * Those calls need an Activity, which getActivityContext pulls out of the view's context. An
 * optional styleType is read from the XML attributes.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.AdModel;
import com.llktkzhic.android.R;

import j7.KeyboardUtils;

import java.util.List;

import ads2.MaxAdsManager;

public  class FlowAdvCardImpl extends AbsCardItemView implements  View.OnClickListener{

    public FlowAdvCardImpl(Context context) {
        super(context);
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_flow_adv;
    }
    
    private AdViewHolder viewHolder;

    /**
     * Returns the context when it is an Activity, or else the base context of a
     * ContextThemeWrapper when that is an Activity. Only one level of wrapping is unwrapped, and
     * every other case returns null.
     */
    private Activity getActivityContext() {
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        return activity;
    }
    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // When there are no attributes the method returns early, and styleType keeps its default.
        if (attrs == null){
            return ;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,com.galvivo.bird.R.styleable.FlowAdvCardImpl);
        // Reads index 0 of the FlowAdvCardImpl styleable, falling back to 0 when the attribute is
        // absent, and recycles the TypedArray right after.
        styleType = a.getInt(0,0);
        a.recycle();
    }
    private int styleType = 1 ;

    @Override
    protected void initView(final View view) {
        // The holder is built from the card itself rather than the inflated child, so the ad
        // container is searched for anywhere in the card's tree.
        viewHolder = new AdViewHolder(this) ;
    }

    @Override
    public void bindData(CardItem itemData) {
        // A payload that is not an Integer, or a context with no reachable Activity, skips the ad;
        // Integer values other than 0 and 1 do nothing.
        if (itemData.data instanceof  Integer && getActivityContext() != null){
            int type = (int) itemData.data;

            if (type == 0 ){
                MaxAdsManager.getInstance().loadOrShowHistoryPageAd(getActivityContext(),viewHolder.adContainer);
            }else if (type == 1){
                MaxAdsManager.getInstance().loadOrShowDownloadPageAd(getActivityContext(),viewHolder.adContainer);
            }
        }

    }
    /**
     * Read by onClick, which opens the first ad's click URL through KeyboardUtils.openUrl when the
     * list is not empty.
     */
    private List<AdModel> ads ;

    @Override
    public void onClick(View v) {
        if (ads != null && !ads.isEmpty()){
            KeyboardUtils.openUrl(getContext(), ads.get(0).getUrlClick());
        }
    }

    static class AdViewHolder {
        ViewGroup adContainer;
        AdViewHolder(View view) {
            adContainer = view.findViewById(R.id.ll_ad_root);
        }
    }
}
