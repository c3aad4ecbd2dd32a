/*
 * Drives the launch screen. Once a server address is known and the network is up, it starts
 * background loading and waits for the remote config, checking once a second. It then starts the
 * ad layer and either shows a splash ad or moves on to MainTabActivity. One main-thread Handler
 * carries three kinds of work: the config poll, the step after ad start-up with its fallback, and
 * the ad timeout runnable. The flags adRequested, adLoaded and timeoutHandled let the ad start-up,
 * the ad request and the post-start step each run once per instance; initLogic resets them.
 */
package com.galvivo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.adv.views.StartUpImageConfig;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.engineer.AppConfig;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.personal.ServerErrorActivity;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.EventReporter;
import com.galvivo.utils.NavigationUtils;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.effect_text.EffectTextView;
import com.huijin.ads.enity.AdsResourceEnum;
import com.llktkzhic.android.R;

import ads.AdEventAdapter;
import ads.StateCallback;
import ads2.MaxAdsManager;
import app.security.NetSecurityRequestManager;
import v5.ServerConfig;

import e7.PluginConfigs;
import g7.NetworkUtils;
import executor.CachedThreadExecutor;
import download.DownloadEvent;
import debug.DebugMode;
import config.AdConfig;
import config.AdConfigListener;
import config.ConfigManager;
import privacy.PrivacyManager;
import statusbar.StatusBarBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseSplashActivity {

    private SplashViewHolder splashViews;
    private StatusBarBuilder statusBar;

    /**
     * Message codes for the shared handler: checkConfigMsg drives the config poll, loadTimeoutMsg
     * triggers the step that follows ad start-up.
     */
    private final int checkConfigMsg = 1000;
    private final int loadTimeoutMsg = 1001;
    /**
     * 拉取配置重试次数
     */
    private int retryCount = 1;
    /**
     * 拉取配置最多重试次数，每次间隔 1 秒
     */
    private int maxRetries = 12;

    /**
     * Bound to the main looper, so handleMessage and every runnable posted here run on the UI
     * thread, even when the message is sent from an ad callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == checkConfigMsg) {
                // With retryCount starting at 1 and one check per second, the counts go 2, 3 … 12;
                // at 12 waitForConfig sees the budget spent and calls loadSplashAd instead of
                // scheduling another check.
                retryCount++;
                if (retryCount > maxRetries) {
                    EventReporter.INSTANCE.reportSplashEvent("未拉到配置");
                    ToastUtils.get().showToast("初始化有点问题，请重启再试吧！");
                    enterMainActivity();
                } else {
                    waitForConfig();
                }
            } else if (msg.what == loadTimeoutMsg) {
                // This message can arrive twice and in either order: from onStateChanged and from
                // the 6 s fallback posted after init. The flag lets only the first one act.
                if (timeoutHandled) {
                    return;
                }
                // Both calls are made without short-circuiting, so the ad is requested even when
                // the startup view is shown; the screen is left here only when neither of them
                // started anything.
                boolean viewShown = showSplashView();
                boolean splashShown = requestSplashAd();
                if (!viewShown && !splashShown) {
                    enterMainActivity();
                }
                // The flag is set on the main thread, the same thread that reads it, so the second
                // message sees it without extra synchronisation.
                timeoutHandled = true;
            }
        }
    };

    /**
     * Moves on to the ad as soon as the config is no longer loading or the retry budget is spent;
     * otherwise it schedules one more check in 1 s. It is called first from initSplashFlow and
     * then from each checkConfigMsg.
     */
    private void waitForConfig() {
        boolean configLoading = ConfigManager.getInstance().isLoading();
        if (!configLoading || retryCount >= maxRetries) {
            loadSplashAd();
        } else {
            handler.sendEmptyMessageDelayed(checkConfigMsg, 1000);
        }
    }

    private boolean timeoutHandled = false;

    /**
     * Removes only the 10 s ad timeout; timeoutTask stays null until requestSplashAd has run, and
     * then the call does nothing.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Runs only after the server address is available, either at once or from the ServerConfig
     * callback. The cache loads run on a pool thread, and their exceptions are swallowed so a
     * cache failure cannot stop the splash flow. The security manager is initialised before the
     * RSA public key is fetched.
     */
    private void startBackgroundTasks() {
        ServerConfig.loadService("watchTogether");
        ServerConfig.loadService("pointService");
        initSplashFlow();
        CachedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PageCacheConfigManager.INSTANCE.loadCacheConfig();
                    PreloadManager.INSTANCE.loadCateListFromCacheAsync();
                } catch (Exception ignored) {
                }
            }
        });
        NetSecurityRequestManager.getInstance().initialize();
        NetSecurityRequestManager.getInstance().fetchRsaPublic();
    }

    /**
     * A splash ad counts as configured only when the ad manager's splash id is neither null nor
     * empty.
     */
    private boolean hasSplashAd() {
        return !TextUtils.isEmpty(MaxAdsManager.getInstance().getConfig().getSplashId());
    }

    /**
     * 启动图当前不启用，始终返回 false
     */
    private boolean isStartupImageEnabled(){
        StartUpImageConfig config = ConfigManager.getInstance().getConfig("app.config.starupPic", StartUpImageConfig.class, null);
        if (config != null && config.isEnabled()) {
            config.getImageInfo();
        }
        return false;
    }

    /**
     * Tries the ad right away when the config is already loaded, otherwise starts the one-second
     * poll. The listener then covers a config that arrives later.
     */
    private void initSplashFlow() {
        boolean configLoading = ConfigManager.getInstance().isLoading();
        if (!configLoading) {
            loadSplashAd();
        } else {
            waitForConfig();
        }

        DebugLog.setEnabled(AppConfig.getInstance().isDebug);
        if (AppConfig.getInstance().isDebug) {
            PrivacyManager.setDebug(true);
            DebugMode.setEnabled(true);
        }

        // Registered after the first loadSplashAd attempt; a later config load calls it again,
        // which the adRequested check turns into a no-op. onDestroy removes it.
        configListener = new AdConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull AdConfig adConfig) {
                if (adConfig == null) {
                    return;
                }
                loadSplashAd();
            }

            @Override
            public void onConfigFailed() {
                if (!adRequested) {
                }
            }
        };
        ConfigManager.getInstance().addListener(configListener);
    }

    private AdConfigListener configListener;

    /**
     * Guarded by adRequested, so only the first of its callers (initSplashFlow, waitForConfig, the
     * config listener) starts the ads. The ad setting string is copied from ConfigManager into
     * PluginConfigs before initAds; it is null when the config holds none.
     */
    private void loadSplashAd() {
        if (adRequested) {
            return;
        }
        String adSettingjson = ConfigManager.getInstance().getString("config.ad.setting", null);
        PluginConfigs.getInstance().putString("config.ad.setting", adSettingjson);
        ResponseDecodeManager.INSTANCE.initSecurityConfig();
        MaxAdsManager.getInstance().initAds(
                this,
                "JIh2/gztFCgoZHYjJvrvTeJTMJewJ/Jjp6OhN6E20CP6JJAkwGb4RsQfL0BvGEHp9OCPeUKL1ou6BOnqpAtiXikc5LflAk91Y5rM6/rK84QeHRY4ORVGY8/slRjoJITIDLDkLGrDUKSSlFm9nck/tFIIYXDPGHuQFoPdJBTMupPOVISIgKGatExhijWWAwIXi8OPy8fPjJqKiaFXjRX9Ucq2YKIBzKhGdCwsc8FBOVQ=",
                "WLRf4jUOEF8XuFGfus4Ah7fdrv5MgFlAuqxJBHOGjrn7GCa0WuDAstmvbsuU+Je/M2o3vkf0euIu2EP4+0eDz4tXMWlmMZGSfe4gjD8vxAiJnFY7GCN0oCRDzhDGn+Mk4678gLx5fNSMlQoD/2P+/tRyDiGbvVPCotFcI/GNxRC9nv+K09hh9tOj2IZokHvFrrHG24YBZlg50Psi/ySnmNwEe2a9oNrtuOS5/GZJpMM=",
                "GlzfAmdDPDobnmfp5CnPG8lplQhtDE/1egTqWxmokEJD5imtZ6n1IZ/kwF5hPWIBWiP7UguQyWK6h7DRwPzndDH2FxlxR9WWdHi+iFZNEd++qtAZ2c15wULcY538bYgjGwmVDlblvKLkJEXUu74kZZ7ydJznBg6OkDC5sS9pg3JJn/vjEI5Qqb7CE1lH+ZBtaInmNnqvxjJxds11CvlZM9Yj+dS6/fljpLWNjPUVVPeivoKi/pRdf1EDUtmCRjwz/tcTEp51To/cn5OVedN1rrp8D9VQdu1Jc/QitGIm307PsmvgjkZFOP7mj+BcMecdtaCBCW7qKlvvIcO5dV+NkmU8hBQ67ijgcUJUe28bSydtoZ0bazXt7vJpvFxM8DTuZiT8jawX6QfmFJc8G1gSyq6PL9CAKB5ZH90CygSPd/mixJVbADkoCmTbwan43SETm7nhbv2k528Z27IzIvxIC7undLqPnEWNXEVt0v0LTXlC9yufw5W0db9K7E9wc29O7h39w8EkND48VClmIEhy5AYXK/DXKvuUQd7iF4TJdtaIOpT4o+PQUpVwqsYyLG1oey3xWkF3DJOhlTMyBokZnUc/RgMf5SNeYrbmmW5oaqSxuYgAqviyeCkSJUxjv+voHWgV+42yjwE50PRhdPYx3pOBzJitLuGO0hrSgiyVeOALskATtscEhiDpHLJ1fFlfgGXXe/Fgmm42v3fkyecUQ76GEMPvd4519vrhu0n/nkHKvqdul376MBDfdbAGu4Lqih/kOgQ9p1s4CL5ySyjLi2YBkDvR50z268H+loDqROgnoGjcV20zwfjxYAhtn0EO28x3DA1sMMKYguoB1WZDvB89nneva2+6WGXjiYQnoPb8YFMufEMe7jKMvGmfn4lGNGUT+afutinbvPtFfscVJsxb53fNI98NuJgannzXZNl0ZnHaqxTM+mpn8z/JUlaWBJtmxJNXWaBOO+GPglKJwsEGJ4Uq5rFDkOZ7RLOtQFeAULsC2lBJ1KT1WBu5r39l82oeIWkHvMpFau9QrrHgvGKSk/nzygvGpWXhRekL+PJ5QpqKTLi0F0pDWp2qhGza9aoAYRv/gi63E+haOE//kJ0ClB05U1uKOWkUMDIBZ8ECz8trus8GdDpBt80GqAk2",
                new StateCallback() {
                    @Override
                    public void onStateChanged(boolean loadSuccess) {
                        // Dropping the pending 6 s fallback first keeps at most one queued copy.
                        // If the fallback has already run, timeoutHandled makes this copy return
                        // early.
                        handler.removeMessages(loadTimeoutMsg);
                        handler.sendEmptyMessage(loadTimeoutMsg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Set only after initAds returns, so a throwing initAds leaves the flag false and a later
        // caller would try again.
        adRequested = true;
        // If onStateChanged never comes, the splash flow still moves on after 6 s.
        handler.sendEmptyMessageDelayed(loadTimeoutMsg, 6000);
    }

    /**
     * Reached from the poll give-up, the post-load step, the ad timeout and the ad callbacks. It
     * clears the poll and the ad timeout so neither navigates a second time. The fade transition
     * is applied after finish so it covers the switch to MainTabActivity.
     */
    private void enterMainActivity() {
        handler.removeMessages(checkConfigMsg);
        cancelTimeout();
        MainTabActivity.start(this);
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private Runnable timeoutTask;

    /**
     * Runs on the main thread through the handler 10 s after the ad request, unless onAdShown
     * cancelled it first.
     */
    private void onAdTimeout() {
        Log.e("SplashActivity", "广告加载超时 ... ");
        enterMainActivity();
    }

    private long adRequestTime;

    /**
     * Returns false when no splash id is set or a request was already made. Otherwise it arms the
     * timeout, starts loading on a pool thread and returns true at once, before the outcome is
     * known. adLoaded therefore means "requested", not "loaded".
     */
    private boolean requestSplashAd() {
        boolean hasSplashAd = hasSplashAd();
        if (!hasSplashAd) {
            Log.e("SplashActivity", "hasSplashAd: " + hasSplashAd);
            return false;
        }
        if (adLoaded) {
            Log.e("SplashActivity", "loadAndShowAdIfNeed no need to load with isSplashAdLoaded = true");
            return false;
        }
        timeoutTask = this::onAdTimeout;
        // Leaves the splash after 10 s if the ad has not shown; onAdShown cancels this.
        handler.postDelayed(timeoutTask, 10000);
        CachedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Written on the worker thread just before the load starts, so onAdError can
                // measure how long the attempt took.
                adRequestTime = System.currentTimeMillis();
                MaxAdsManager.getInstance().loadOrShowSplashAd(SplashActivity.this, splashViews.adContainer, new AdEventAdapter(){
                    @Override
                    public void onAdError(CSJAdError error, String result, AdsResourceEnum adEnum) {
                        // Example: an error at 3200 ms gives adCostTime 3200, which is under 5000,
                        // but isStartupImageEnabled returns false, so the first condition holds
                        // and the screen is left anyway.
                        long adCostTime = System.currentTimeMillis() - adRequestTime;
                        if (!isStartupImageEnabled() || adCostTime >= 5000) {
                            enterMainActivity();
                        } else {
                            // 显示启动图进场动画
                            startupImageShown = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashViews.splashView.showEnterAnimation(true);
                                }
                            });
                        }
                    }


                    @Override
                    public void onAdShown(MediationBaseManager manager, AdsResourceEnum adEnum, boolean isTry) {
                        super.onAdShown(manager, adEnum, isTry);
                        // Once the ad is on screen the 10 s cut-off no longer applies; leaving
                        // then depends on the skip and error callbacks.
                        cancelTimeout();
                    }

                    @Override
                    public void onAdSkipped(MediationBaseManager manager, AdsResourceEnum adEnum, boolean isTimeOut) {
                        // Fires for a user skip and for the ad's own countdown (isTimeOut); both
                        // lead to the main screen.
                        enterMainActivity();

                    }

                    @Override
                    public void onAdErrorWithFlag(CSJAdError error, String result, AdsResourceEnum adEnum, boolean isTimeOut) {
                        enterMainActivity();
                    }
                });
            }
        });
        adLoaded = true;
        return true;
    }

    private boolean adRequested;
    private boolean adLoaded;

    /**
     * Returns false without touching the view when the startup image is disabled. Since
     * isStartupImageEnabled always returns false, the loadTimeoutMsg step relies on
     * requestSplashAd alone. When enabled, it installs the skip handler and tells the view whether
     * an ad is configured.
     */
    private boolean showSplashView() {
        boolean useSplashView = isStartupImageEnabled();
        if (!useSplashView) {
            return false;
        }
        splashViews.splashView.setOnSplashEventListener(new AdvSplashView.OnSplashEventListener() {
            @Override
            public void onSkip() {
                // 点击「跳过」，有投放且未改为显示启动图时不处理
                if (!hasSplashAd() || startupImageShown) {
                    EventReporter.INSTANCE.reportSplashEvent("跳过进入");
                    enterMainActivity();
                }
            }
        });
        splashViews.splashView.showSplash(hasSplashAd());
        return true;
    }

    /**
     * 广告加载失败后是否改为显示启动图
     */
    private boolean startupImageShown;

    /**
     * Resets the per-instance flags before anything can read them. It registers with EventBus
     * before branching, so download events are handled while the screen waits; onDestroy
     * unregisters.
     */
    @Override
    protected void initLogic() {
        adLoaded = false;
        adRequested = false;
        timeoutHandled = false;
        splashViews = new SplashViewHolder(this);
        initWindow(this);
        EventBus.getDefault().register(this);
        boolean hasServerUrl = ServerConfig.getInstance().hasServerUrl();
        if (hasServerUrl) {
            // Without a network the error screen replaces this one and no background work or ad
            // loading starts.
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                ServerErrorActivity.Launcher.launch(this);
                finish();
            } else {
                startBackgroundTasks();
            }
        } else {
            // The address is not known yet, so the start of the flow waits for ServerConfig to
            // report success or failure.
            ServerConfig.getInstance().setCallback(new ServerConfig.UrlCallback() {
                @Override
                public void onFailed() {
                    ServerErrorActivity.Launcher.launch(SplashActivity.this);
                    finish();
                }

                @Override
                public void onSuccess() {
                    startBackgroundTasks();
                }
            });
        }
    }

    /**
     * Sets a white status bar with dark icons and full-screen mode. From Android P (API 28) the
     * window also lays out into short-edge display cutouts, so the splash covers the notch area.
     */
    @Override
    public void initWindow(Context context) {
        statusBar = StatusBarBuilder.with(this);
        statusBar.statusBarColor(com.kwad.sdk.R.color.white);
        statusBar.darkFont(true);
        statusBar.fullScreen();
        statusBar.init();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.welcome_activity2;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The config poll, the load fallback, the ad timeout and the config listener go with this screen.
        handler.removeCallbacksAndMessages(null);
        ConfigManager.getInstance().removeListener(configListener);
        this.startupImageShown = false;
        statusBar.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        NavigationUtils.downloadWithWifiCheck(this, downloadEvent.info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash without opening the main screen and consumes the key; every
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the splash view, effect text and ad container once by id; it is built in initLogic,
     * so the views must already be in the activity's layout by then.
     */
    static class SplashViewHolder {
        AdvSplashView splashView;
        EffectTextView effectText;
        FrameLayout adContainer;

        SplashViewHolder(Activity activity) {
            splashView = activity.findViewById(R.id.iv_startup_image);
            effectText = activity.findViewById(R.id.effect_text);
            adContainer = activity.findViewById(R.id.fl_ad_container);
        }
    }
}
