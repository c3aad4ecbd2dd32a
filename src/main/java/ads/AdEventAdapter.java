/*
 * Gives an empty body for every callback of AdEventListener, so a caller can subclass it and
 * override only the ad events it needs, such as load, show, click, close, error, reward, skip,
 * trigger or completion.
 */
package ads;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huijin.ads.enity.AdsResourceEnum;

/**
 * Every override below does nothing, so any event a subclass leaves alone is dropped without
 * effect.
 */
public class AdEventAdapter implements AdEventListener{
    @Override
    public void onAdError(CSJAdError adError, String message, AdsResourceEnum slot) {

    }

    @Override
    public void onAdLoaded(MediationBaseManager adManager, AdsResourceEnum slot) {

    }

    @Override
    public void onAdShown(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }

    @Override
    public void onAdClicked(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }

    @Override
    public void onAdClosed(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }

    /**
     * Unlike onAdError, this error callback also receives the isTry flag that the show, click,
     * close, reward, skip and completion callbacks carry.
     */
    @Override
    public void onAdErrorWithFlag(CSJAdError adError, String message, AdsResourceEnum slot,boolean isTry) {

    }

    @Override
    public void onAdRewardVerify(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }

    @Override
    public void onAdSkipped(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }

    /**
     * Unlike the other callbacks, this one receives a String and the slot but no ad manager.
     */
    @Override
    public void onAdTriggered(String mill,AdsResourceEnum slot) {

    }

    @Override
    public void onAdCompleted(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry) {

    }
}
