/*
 * Gives screens one entry point for ads: each scene method reads an ad position id from
 * RemoteAdConfig and, when the id is non-empty, passes it to the splash, interstitial, reward or
 * feed loader. Showing is rate-limited per scene by two in-memory maps. initAds fills the interval
 * map from config seconds converted to milliseconds, and each interstitial or reward request
 * stamps the current time into the last-show map, which isAdCanShow compares against. initAds must
 * run before splash ads are requested. Most show and preload paths also stop when RightsManager
 * reports an ad-free user.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.utils.AssetReader;
import com.galvivo.utils.CryptoUtils;
import com.galvivo.utils.EventReporter;
import com.huijin.ads.enity.AdsResourceEnum;
import com.llktkzhic.android.R;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

import ads.AdEventAdapter;
import ads.StateCallback;
import adsdk.AdSdkInitializer;
import adloaders.AdManager;
import adloaders.FeedAdManager;
import adloaders.InterstitialAdManager;
import adloaders.SplashAdManager;
import l3.ScreenUtils;
import app.ads.util.AdInfoUtil;
import app.ads.util.SdkLog;
import rights.RightsManager;
import z6.LogUtils;

public class MaxAdsManager {
    /**
     * Created on the first getInstance call and kept for the life of the process, so both maps and
     * the cached config are shared by all callers.
     */
    private static MaxAdsManager mInstance;
    /**
     * Keys are "<scene>_show_interval"; values are minimum gaps in milliseconds, written by
     * saveAllShowIntervals during initAds.
     */
    private HashMap<String, Long> showIntervalMap = new HashMap<>();
    /**
     * Keys are "<scene>_last_show_time"; values are System.currentTimeMillis() at the moment a
     * load-and-show was requested, not when the ad actually appeared.
     */
    private HashMap<String, Long> lastShowTimeMap = new HashMap<>();
    /**
     * Cached remote config; null means getConfig reloads it on its next call.
     */
    private RemoteAdConfig config;
    private boolean mSdkInitialSuccess = false;

    /**
     * Returned as a raw HashMap, so getAdShowLastTime checks the value type before casting.
     */
    public HashMap getLastShowTimeMap() {
        if (lastShowTimeMap == null) {
            lastShowTimeMap = new HashMap<>();
        }
        return lastShowTimeMap;
    }

    /**
     * Loads on first use and then reuses the same instance until initAds sets the field back to
     * null.
     */
    public RemoteAdConfig getConfig() {
        if (config == null) {
            config = RemoteAdConfig.load();
        }
        return config;
    }

    public HashMap getShowIntervalMap() {
        if (showIntervalMap == null) {
            showIntervalMap = new HashMap<>();
        }
        return showIntervalMap;
    }

    private MaxAdsManager() {

    }

    /**
     * Locks on the class on every call, so concurrent first calls still create a single instance.
     */
    public static MaxAdsManager getInstance() {
        synchronized (MaxAdsManager.class) {
            if (mInstance == null) {
                mInstance = new MaxAdsManager();
            }
        }
        return mInstance;
    }

    /**
     * 初始化广告SDK
     *
     * @param context
     * @param appId            appId 根据平台的不同，请到不同的平台进行申请
     * @param secondaryChannel 次级渠道：二方包独有
     * @param settingId        setting id 根据平台的不同，请到不同的平台进行申请
     * @param stateCallback    初始化的结果回调
     */
    public void initAds(Context context,
                        String appId, String secondaryChannel, String settingId,
                        StateCallback stateCallback) {
        // Clearing the cache makes saveAllShowIntervals and the appId lookup below read freshly
        // loaded remote config.
        config = null;
        saveAllShowIntervals();
        // An appId from remote config takes precedence; the decrypted parameter is only a fallback
        // when the config has none.
        String id = getConfig().getAppId();
        if (TextUtils.isEmpty(id)) {
            id = CryptoUtils.getDecryptInfo(appId);
        }
        if (TextUtils.isEmpty(id)) {
            // Returning here leaves mSdkInitialSuccess false and never invokes stateCallback, so
            // later splash requests report an error straight away.
            return;
        }
        appId = id;
        String secondaryChannelReal = CryptoUtils.getDecryptInfo(secondaryChannel);
        String realSettingId = CryptoUtils.getDecryptInfo(settingId);
        // The decrypted setting id is handed to AdInfoUtil before decryptAdInfo is used in the log
        // line below.
        AdInfoUtil.setPrivateKey(realSettingId);
        LogUtils.logInfo("MaxAdsManager", "appId：" + appId);
        LogUtils.logInfo("MaxAdsManager", "appIdReal：" + AdInfoUtil.decryptAdInfo(appId));
        try {
            // This local variable shadows the config field; it holds the asset text passed to the
            // SDK initializer, not RemoteAdConfig.
            String config = AssetReader.readAssetText(context, "site_config");
            SdkLog.enable();

            String channel = ChannelReaderUtil.getChannel(context);
            AdSdkInitializer.init(context, stateCallback, realSettingId, config, appId, channel, secondaryChannelReal);

            // The timeout unit is whatever SplashAdManager expects.
            SplashAdManager.getInstance().setLoadTimeout(10000);
            // Splash requests are refused until this flag is set, which a failed init does not.
            mSdkInitialSuccess = true;
        } catch (Exception e) {
            // Only the message is logged; this code does not call stateCallback on this path.
            Log.e("MaxAdsManager", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Always false, so logAdPosId writes nothing.
     */
    private boolean isLogEnabled() {
        return false;
    }

    /**
     * 加载插屏--首启广告
     */
    public void loadOrShowColdLaunchAd(Activity activity) {
        // The key "launch_complete_interstitial" has no interval saved by saveAllShowIntervals, so
        // it is rate-limited only by the ad-free check and the interval lookup's fallback of 0.
        String adPosId = getConfig().getInterstitial().launchCompleteId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "launch_complete_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithColdLauchScene launch_complete_interstitial is null");
        }
    }


    /**
     * 加载插屏--首页进入
     */
    public void loadOrShowHomeAd(Activity activity) {
        // The home scene may trigger both an interstitial and the index reward ad; each one is
        // checked against its own interval key.
        String adPosId = getConfig().getInterstitial().homeId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "home_interstitial");

            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithHomeScene home_interstitial is null");
        }

        String scenePosId = getConfig().getReward().indexRewardId;
        if (!TextUtils.isEmpty(scenePosId)) {
            loadOrShowRewardAd(activity, scenePosId, "indexReward");
            LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithHomeScene indexReward");

            logAdPosId(scenePosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithHomeScene indexReward is null");
        }
    }

    /**
     * 应用启动广告
     */
    public void loadOrShowSplashAd(Activity activity, ViewGroup container, AdEventAdapter screenAdEvent) {
        // Every refusal path calls onAdError with null and empty arguments, so the caller can move
        // on without waiting for a splash.
        if (!mSdkInitialSuccess) {
            if (screenAdEvent != null) {
                screenAdEvent.onAdError(null, "", null);
            }
            return;
        }
        if (!hasAdRights()) {
            if (screenAdEvent != null) {
                screenAdEvent.onAdError(null, "", null);
            }
            return;
        }
        // When an id exists, the listener is set before loadAndShow so no event from this load is
        // missed. Interstitial preloading follows whether or not the splash id was empty.
        String adPosId = getConfig().getSplashId();
        //加载开屏广告
        if (TextUtils.isEmpty(adPosId)) {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithSplashScene splashId is null");
            if (screenAdEvent != null) {
                screenAdEvent.onAdError(null, "", null);
            }
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithSplashScene splashId： " + adPosId);
            //设置开屏广告事件监听器
            SplashAdManager.getInstance().setAdEventListener(screenAdEvent);
            SplashAdManager.getInstance().loadAndShow(activity, container, adPosId);
        }
        //预加载插屏广告
        preloadSplashAds(activity);
    }

    /**
     * 预加载插屏广告-冷启动+首页+回到前台+下载页面
     */
    public void preloadSplashAds(Activity activity) {
        // Preloads only warm InterstitialAdManager's cache. Empty ids are skipped, and no show
        // time is stamped, so preloading never uses up a scene's interval.
        if (!hasAdRights()) {
            return;
        }
        String adPosId = getConfig().getInterstitial().launchCompleteId;
        //启动插屏
        if (!TextUtils.isEmpty(adPosId)) {
            InterstitialAdManager.getInstance().preload(activity, adPosId);
            LogUtils.logDebug("MaxAdsManager", "preloadOrShowAdWithSplashScene launch_complete_interstitial");
        } else {
            LogUtils.logDebug("MaxAdsManager", "preloadOrShowAdWithSplashScene launch_complete_interstitial is null");
        }
        //首页插屏
        adPosId = getConfig().getInterstitial().homeId;
        if (!TextUtils.isEmpty(adPosId)) {
            InterstitialAdManager.getInstance().preload(activity, adPosId);
            LogUtils.logDebug("MaxAdsManager", "preloadOrShowAdWithSplashScene home_interstitial ");
        } else {
            LogUtils.logDebug("MaxAdsManager", "preloadOrShowAdWithSplashScene home_interstitial is null");
        }
        // Both ids go through preloadAd, which logs and skips an empty id.
        preloadAd(activity, getConfig().getInterstitial().appResumeId, "appResume");
        preloadAd(activity, getConfig().getInterstitial().downloadPageId, "downloadPage");
    }

    /*
    排行榜
     */
    public void loadOrShowRankAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().rankingsId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "rankings_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithRankScene rankings_interstitial is null");
        }
    }

    /*
    房间
     */
    public void loadOrShowRoomAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().roomId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "room_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithRoomScene room_interstitial is null");
        }
    }

    /**
     * 我的页面
     */
    public void loadOrShowMyPageAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().myPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "my_page_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithMeScene my_page_interstitial is null");
        }
    }

    /**
     * 视频详情页入口
     */
    public void loadOrShowPlayDetailAd(Activity activity) {
        // The playback-page interstitial and the pre-reward ad are handled independently; a
        // missing interstitial id does not stop the reward attempt.
        String adPosId = getConfig().getInterstitial().playbackPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "playback_page_interstitial");
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithPlayDetailScene playback_page_interstitial is null");
        }

        String scenePosId = getConfig().getReward().preRewardId;
        if (!TextUtils.isEmpty(scenePosId)) {
            loadOrShowRewardAd(activity, scenePosId, "preReward");
            LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithPlayDetailScene preReward");

            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithPlayDetailScene preReward is null");
        }
    }

    /**
     * 播放页面暂停-竖屏/横屏
     */
    public void loadOrShowPlayPauseAd(Activity activity, boolean isLandscape) {
        // Exceptions from config access or the loaders are printed and swallowed, so a failure
        // here never reaches the player screen.
        try {
            String adPosId = getConfig().getInterstitial().playbackPauseVerticalId;
            String showIntervalKey = "playback_pause_vertical_interstitial";
            // Landscape swaps both the position id and the interval key, so portrait and landscape
            // pauses are rate-limited separately.
            if (isLandscape) {
                adPosId = getConfig().getInterstitial().playerPauseLandscapeId;
                showIntervalKey = "player_pause_landscape_interstitial";
            }
            if (!TextUtils.isEmpty(adPosId)) {
                if (!isAdCanShow(showIntervalKey)) {
                    return;
                }
                if (isLandscape) {
                    // Landscape uses a separate InterstitialAdManager instance from the one used
                    // for portrait and the other scenes.
                    InterstitialAdManager.getLandscapeInstance().loadAndShow(activity, adPosId);
                    // When the landscape ad is shown, showPlayPauseAd is called to preload the
                    // next landscape pause ad.
                    AdEventAdapter adEvent = new AdEventAdapter() {
                        @Override
                        public void onAdShown(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean b) {
                            super.onAdShown(mediationBaseManager, adsResourceEnum, b);
                            MaxAdsManager.getInstance().showPlayPauseAd(activity, true);
                        }
                    };
                    InterstitialAdManager.getLandscapeInstance().setAdEventListener(adEvent);
                    // The key is always one of the two literals above, so the time is always
                    // stamped for this scene.
                    if (!TextUtils.isEmpty(showIntervalKey)) {
                        saveAdShowLastTime(showIntervalKey);
                    }
                } else {
                    // The helper runs isAdCanShow again. That passes, because no time was stamped
                    // between the two checks.
                    loadAndShowInterstitialAd(activity, adPosId, showIntervalKey);
                    logAdPosId(adPosId);
                }
                LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithPlayPauseScene ");
            } else {
                LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithPlayPauseScene play_pause_interstitial is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载信息流-搜索页面
     */
    public void loadOrShowSearchPageAd(Activity activity, ViewGroup container) {
        // Each feed scene passes its own config id; loadOrShowFeedAd skips empty ones.
        loadOrShowFeedAd(activity, container, getConfig().getInfoFlow().searchPageId, "searchPage");
    }

    /**
     * 加载信息流-观看历史页面
     */
    public void loadOrShowHistoryPageAd(Activity activity, ViewGroup container) {
        loadOrShowFeedAd(activity, container, getConfig().getInfoFlow().historyPageId, "historyPage");
    }

    /**
     * 加载信息流--下载管理页面
     */
    public void loadOrShowDownloadPageAd(Activity activity, ViewGroup container) {
        loadOrShowFeedAd(activity, container, getConfig().getInfoFlow().downloadPageId, "downloadPage");
    }

    /**
     * 加载信息流-播放页面
     */
    public void loadOrShowPlayPageFeedAd(Activity activity, ViewGroup container) {
        loadOrShowFeedAd(activity, container, getConfig().getInfoFlow().playPageId, "playPage");
    }

    /**
     * 加载信息流-我的页面
     */
    public void loadOrShowMyPageFeedAd(Activity activity, ViewGroup container) {
        loadOrShowFeedAd(activity, container, getConfig().getInfoFlow().myPageId, "myPage");
    }

    /**
     * 搜索页面-插屏广告
     *
     * @param activity
     */
    public void loadOrShowSearchInterstitialAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().searchPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "search_page_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
        }
    }

    /**
     * 历史-插屏广告
     */
    public void loadOrShowHistoryAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().historyPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "history_page_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithHistoryScene history_page_interstitial is null");
        }
    }

    /**
     * 下载页面-插屏
     */
    public void loadOrShowDownloadInterstitialAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().downloadPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "download_page_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithDownloadPageScene download_page_interstitial is null");
        }
    }

    /**
     * 下载页面-激励广告
     */
    public boolean loadOrShowDownloadRewardAd(Activity activity) {
        // Returns false when there is no id, when the interval has not elapsed, or when the user
        // is ad-free. True only means a request was started, not that a reward was earned.
        String adPosId = getConfig().getReward().downloadRewardId;
        if (!TextUtils.isEmpty(adPosId)) {
            if (!isAdCanShow("preDownloadReward")) {
                return false;
            }
            loadOrShowRewardAd(activity, adPosId, "preDownloadReward");
            LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithDownloadScene preDownloadReward");

            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithDownloadScene preDownloadReward is null");
            return false;
        }
        return true;
    }

    /**
     * 积分中心广告
     */
    public boolean loadOrShowPointsCenterAd(Activity activity, AdEventAdapter callBack) {
        // Both the stored id and its decrypted form are logged before the empty check.
        String adPosId = getConfig().getReward().pointsRewardId;
        LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithPointsCenterScene ad_pos_id：" + adPosId);
        LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithPointsCenterScene real ad_pos_id：" + AdInfoUtil.decryptAdInfo(adPosId));
        if (!TextUtils.isEmpty(adPosId)) {
            // Passing true skips isAdCanShow, so this path checks neither the interval nor ad
            // rights. The time is still stamped. The callback is attached after showRewardAd has
            // cleared the listener.
            showRewardAd(activity, adPosId, "pointsReward", true);
            AdManager.getInstance().setAdEventListener(callBack);
            LogUtils.logInfo("MaxAdsManager", "loadOrShowAdWithDownloadScene pointsReward");

            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithDownloadScene pointsReward is null");
            return false;
        }
        return true;
    }

    /**
     * 应用回到前台-插屏广告
     */
    public void loadOrShowAppResumeAd(Activity activity) {
        String adPosId = getConfig().getInterstitial().appResumeId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitialAd(activity, adPosId, "application_resume_interstitial");
            logAdPosId(adPosId);
        } else {
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAdWithAppResumeScene application_resume_interstitial is null");
        }
    }

    /**
     * 预加载下载页面-激励
     */
    public void preloadDownloadReward(Activity activity) {
        // Empty ids are skipped inside preloadRewardAd.
        String posId = getConfig().getReward().downloadRewardId;
        preloadRewardAd(activity, posId, "downloadReward");
    }

    /**
     * 预加载——积分墙广告
     */
    public void preloadPointsReward(Activity activity) {
        String posId = getConfig().getReward().pointsRewardId;
        preloadRewardAd(activity, posId, "pointsReward");
    }

    /**
     * 保存广告显示的时间间隔
     *
     * @param showIntervalKey
     * @param intervalTime
     */
    private void saveAdShowInterval(String showIntervalKey, String intervalTime) {
        // For example, scene "home_interstitial" with interval "30" stores 30000 under
        // "home_interstitial_show_interval".
        String intervalKey = showIntervalKey + "_show_interval";
        long value = parseIntervalTime(intervalTime);
        getShowIntervalMap().put(intervalKey, value);
        LogUtils.logInfo("MaxAdsManager", "saveAdShowIntervalValue key=" + intervalKey + ", value=" + value);
    }

    /**
     * 将时间单位由秒转换成毫秒
     *
     * @param intervalTime 秒
     * @return 毫秒
     */
    private long parseIntervalTime(String intervalTime) {
        // " 45 " trims to 45 and becomes 45000. An empty, null or non-numeric value gives 0, which
        // means no minimum gap.
        if (!TextUtils.isEmpty(intervalTime)) {
            intervalTime = intervalTime.trim();
            try {
                return Long.parseLong(intervalTime) * 1000;
            } catch (NumberFormatException e) {
                LogUtils.logDebug("MaxAdsManager", "getIntervalTime:" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 保存广告显示的时间
     *
     * @param showLastTimeKey
     */
    private void saveAdShowLastTime(String showLastTimeKey) {
        // The stamp goes under "<scene>_last_show_time", replacing any earlier stamp for that
        // scene.
        String lastTimeKey = showLastTimeKey + "_last_show_time";
        long value = System.currentTimeMillis();
        getLastShowTimeMap().put(lastTimeKey, value);
        LogUtils.logInfo("MaxAdsManager", "saveAdShowLastValue key=" + lastTimeKey + ", value=" + value);
    }

    /**
     * 保存所有广告显示的时间间隔
     */
    private void saveAllShowIntervals() {
        // Writes four reward keys and ten interstitial keys. A key missing from this list has no
        // interval entry, so getAdShowInterval returns 0 for it.
        saveAdShowInterval("indexReward", getConfig().getReward().indexRewardInterval);
        saveAdShowInterval("preReward", getConfig().getReward().preRewardInterval);
        saveAdShowInterval("preDownloadReward", getConfig().getReward().downloadRewardInterval);
        saveAdShowInterval("pointsReward", getConfig().getReward().pointsRewardInterval);

        saveAdShowInterval("home_interstitial", getConfig().getInterstitial().homeInterval);
        saveAdShowInterval("rankings_interstitial", getConfig().getInterstitial().rankingsInterval);
        saveAdShowInterval("my_page_interstitial", getConfig().getInterstitial().myPageInterval);
        saveAdShowInterval("search_page_interstitial", getConfig().getInterstitial().searchPageInterval);
        saveAdShowInterval("playback_page_interstitial", getConfig().getInterstitial().playbackPageInterval);
        saveAdShowInterval("history_page_interstitial", getConfig().getInterstitial().historyPageInterval);
        saveAdShowInterval("playback_pause_vertical_interstitial", getConfig().getInterstitial().playbackPauseVerticalInterval);
        saveAdShowInterval("download_page_interstitial", getConfig().getInterstitial().downloadPageInterval);
        saveAdShowInterval("player_pause_landscape_interstitial", getConfig().getInterstitial().playerPauseLandscapeInterval);
        saveAdShowInterval("application_resume_interstitial", getConfig().getInterstitial().appResumeInterval);
    }

    /**
     * 判断广告当前是否可以显示（与显示时间间隔有关）
     *
     * @param adKey
     * @return
     */
    private boolean isAdCanShow(String adKey) {
        // The values are logged before the ad-free check, so they appear in the log even when
        // rights block the ad.
        long lastShowTime = getAdShowLastTime(adKey);
        long showInterval = getAdShowInterval(adKey);
        long currentShowTime = System.currentTimeMillis();
        LogUtils.logInfo("MaxAdsManager", "ad_show_last :" + lastShowTime);
        LogUtils.logInfo("MaxAdsManager", "ad_show_interval :" + showInterval);
        LogUtils.logInfo("MaxAdsManager", "currentTimeMillis :" + currentShowTime);
        LogUtils.logInfo("MaxAdsManager", "ad_show_diff :" + (currentShowTime - lastShowTime));

        if (!hasAdRights()) {
            return false;
        }
        // Example: last stamp at T with a 30000 ms interval. A call at T+20000 gives 20000 < 30000
        // and is refused; a call at T+31000 is allowed. A scene never stamped has last time 0, so
        // any positive interval has elapsed.
        if (System.currentTimeMillis() - lastShowTime < showInterval) {
            LogUtils.logInfo("MaxAdsManager", "isAdCanShow adKey:" + adKey + " can not show, ad_show_last = "
                    + lastShowTime + " ad_show_interval=" + showInterval);
            return false;
        }
        return true;
    }

    /**
     * 获取广告显示的时间间隔
     *
     * @param showIntervalKey
     * @return
     */
    private long getAdShowInterval(String showIntervalKey) {
        // When no interval was saved for the key, get returns null and unboxing to long throws.
        // The catch reports it and 0 is returned, so the ad is allowed.
        String intervalKey = showIntervalKey + "_show_interval";
        try {
            return (Long) getShowIntervalMap().get(intervalKey);
        } catch (Exception e) {
            EventReporter.INSTANCE.reportErrorLog("getAdShowIntervalValue", e.getMessage());
        }
        return 0;
    }

    /**
     * 获取广告显示的时间
     *
     * @param showLastTimeKey
     * @return
     */
    private long getAdShowLastTime(String showLastTimeKey) {
        // A missing or non-Long value yields 0, which isAdCanShow treats as never shown.
        String lastTimeKey = showLastTimeKey + "_last_show_time";
        Object showTimeObject = getLastShowTimeMap().get(lastTimeKey);
        if (showTimeObject != null && showTimeObject instanceof Long) {
            LogUtils.logInfo("MaxAdsManager", "getAdShowLastValue key=" + lastTimeKey + ", showTimeObject=" + showTimeObject);
            return (Long) showTimeObject;
        }
        return 0;
    }

    /**
     * Returns false, meaning do not show ads, when RightsManager marks the user ad-free.
     */
    private boolean hasAdRights() {
        if (RightsManager.getInstance().isAdFree()) {
            LogUtils.logInfo("MaxAdsManager", "current user has no ad rights, pass ad");
            return false;
        }
        return true;
    }

    /**
     * 加载插屏
     *
     * @param activity
     * @param adPosId   插屏广告id
     * @param scenePosId 展示场景
     */
    private void loadAndShowInterstitialAd(Activity activity, String adPosId, String scenePosId) {
        // The scene string is both the rate-limit key and the log label, so it must match a key
        // used in saveAllShowIntervals for its interval to apply.
        if (!isAdCanShow(scenePosId))
            return;
        // The time is stamped right after the request, whether or not the ad loads, so a failed
        // load still starts the interval.
        InterstitialAdManager.getInstance().loadAndShow(activity, adPosId);
        LogUtils.logInfo("MaxAdsManager", "loadAndShowIntersititialAd " + scenePosId);
        if (!TextUtils.isEmpty(scenePosId)) {
            saveAdShowLastTime(scenePosId);
        }
    }

    /**
     * 加载及展示激励
     *
     * @param activity
     * @param adPosId  广告ID
     * @param scenePosId   广告场景ID
     */
    private void loadOrShowRewardAd(Activity activity, String adPosId, String scenePosId) {
        // Reward scenes other than points center go through the interval check.
        showRewardAd(activity, adPosId, scenePosId, false);
    }


    /**
     * @param activity
     * @param adPosId
     * @param scenePosId
     * @param isIgnoreShowInterval
     */
    private void showRewardAd(Activity activity, String adPosId, String scenePosId, boolean isIgnoreShowInterval) {
        // When isIgnoreShowInterval is true, the ad-free check inside isAdCanShow is skipped as
        // well.
        if (!isIgnoreShowInterval) {
            if (!isAdCanShow(scenePosId))
                return;
        }
        // Clearing the listener keeps a callback set by loadOrShowPointsCenterAd from receiving
        // events of later reward ads.
        AdManager.getInstance().setAdEventListener(null);
        AdManager.getInstance().loadAndShow(activity, adPosId);
        if (!TextUtils.isEmpty(scenePosId)) {
            saveAdShowLastTime(scenePosId);
        }
    }

    /**
     * 加载FeedAd广告
     *
     * @param container  存放广告容器
     * @param adPosId    广告ID
     * @param sceneLogStr 广告场景ID
     */
    private void loadOrShowFeedAd(Activity activity, ViewGroup container, String adPosId, String sceneLogStr) {
        // The rate-limit key here is the position id itself, which is never stamped and has no
        // saved interval. Both lookups therefore yield 0, and only the ad-free check can stop a
        // feed ad.
        if (!TextUtils.isEmpty(adPosId)) {
            int width = ScreenUtils.getScreenWidth();
            // getDimension returns the dimension in pixels, cast down to int; the width is the
            // full screen width.
            int height = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
            if (!isAdCanShow(adPosId)) {
                return;
            }
            FeedAdManager.getInstance().loadAndShow(activity, container, width, height, adPosId);
            LogUtils.logInfo("MaxAdsManager", "loadOrShowAd " + sceneLogStr);
        } else
            LogUtils.logDebug("MaxAdsManager", "loadOrShowAd " + sceneLogStr + " is null");
    }

    /**
     * 预加载激励广告
     *
     * @param activity
     * @param adPosId  广告ID
     * @param logTxt   广告场景ID
     */
    private void preloadRewardAd(Activity activity, String adPosId, String logTxt) {
        // Unlike interstitial preloads, reward preloads go to AdManager, the same manager used to
        // show reward ads.
        if (!hasAdRights()) {
            return;
        }
        logTxt = "preloadAdWith" + logTxt + "Scene";
        LogUtils.logDebug("MaxAdsManager", logTxt + "Scene sceneAdId: " + adPosId);
        if (!TextUtils.isEmpty(adPosId)) {
            AdManager.getInstance().preload(activity, adPosId);
            LogUtils.logDebug("MaxAdsManager", logTxt + " do preload");
        } else {
            LogUtils.logDebug("MaxAdsManager", logTxt + " Scene sceneAdId is null");
        }
    }

    /**
     * 预加载
     *
     * @param activity
     * @param adPosId  广告ID
     * @param logTxt   广告场景ID
     */
    private void preloadAd(Activity activity, String adPosId, String logTxt) {
        if (!hasAdRights()) {
            return;
        }
        // Always uses the portrait interstitial instance.
        preloadAdScene(activity, adPosId, logTxt, false);
    }

    /**
     * 预加载
     *
     * @param activity
     * @param adPosId  广告ID
     * @param logTxt   广告场景ID
     */
    private void preloadAdScene(Activity activity, String adPosId, String logTxt, boolean isLandscape) {
        // Repeats the ad-free check, so it also applies when preloadAdScene is called directly
        // from showPlayPauseAd.
        if (!hasAdRights()) {
            return;
        }
        logTxt = "preloadAdWith" + logTxt + "Scene";
        LogUtils.logDebug("MaxAdsManager", logTxt + "Scene sceneAdId: " + adPosId);
        if (!TextUtils.isEmpty(adPosId)) {
            // Landscape preloads must go to the landscape instance so that loadOrShowPlayPauseAd's
            // later landscape show can find them.
            if (isLandscape) {
                InterstitialAdManager.getLandscapeInstance().preload(activity, adPosId);
            } else {
                InterstitialAdManager.getInstance().preload(activity, adPosId);
            }
            LogUtils.logDebug("MaxAdsManager", logTxt + " do preload");
        } else {
            LogUtils.logDebug("MaxAdsManager", logTxt + " Scene sceneAdId is null");
        }
    }

    /**
     * A no-op while isLogEnabled returns false.
     */
    private void logAdPosId(String adPosId) {
        if (isLogEnabled()) {
            LogUtils.logWarn("MaxAdsManager", "ad_pos_id = " + adPosId);
        }
    }

    /**
     * Despite the name, this only preloads the pause interstitial for the given orientation;
     * nothing is shown and no time is stamped.
     */
    public void showPlayPauseAd(Activity activity, boolean isLandscape) {
        if (isLandscape) {
            String adPosId = getConfig().getInterstitial().playerPauseLandscapeId;
            preloadAdScene(activity, adPosId, "playPauseLandAd", true);
        } else {
            String adPosId = getConfig().getInterstitial().playbackPauseVerticalId;
            preloadAd(activity, adPosId, "playPauseVerticalAd");
        }
    }
}
