package ads;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huijin.ads.enity.AdsResourceEnum;

//广告相关监听
public interface AdEventListener {
    //广告加载成功
    void onAdLoaded(MediationBaseManager adManager, AdsResourceEnum slot);
    //广告展示
    void onAdShown(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry);
    //广告点击
    void onAdClicked( MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry);
    //关闭广告
    void onAdClosed(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry);
    //广告错误
    void onAdError(CSJAdError adError, String message, AdsResourceEnum slot);
    //广告错误
    void onAdErrorWithFlag(CSJAdError adError, String message, AdsResourceEnum slot,boolean isTry);
    //广告完成奖励
    void onAdRewardVerify(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry);
    //跳过广告
    void onAdSkipped(MediationBaseManager adManager, AdsResourceEnum slot,boolean isTry);
    //触发广告
    void onAdTriggered(String mill,AdsResourceEnum slot);
    //广告完成
    void onAdCompleted(MediationBaseManager adManager, AdsResourceEnum slot, boolean isTry);
}
