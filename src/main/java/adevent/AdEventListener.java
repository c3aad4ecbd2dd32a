package adevent;

import com.galvivo.adv.model.AdvItemModel;

import adinfo.AdShowInfo;

/**
 * Receives the clicks and shows of the app's own (self-served) ads, e.g. for analytics.
 */
public interface AdEventListener {
    void onAdClick(AdvItemModel advItem);

    void onAdShow(AdShowInfo advItem);
}
