/*
 * Application entry point that prepares the app in stages. attachBaseContext sets up the context,
 * runtime flags and channel, in the main process only. onCreate sets up crash reporting, skins and
 * the theme. onInitModules starts core modules such as user token, push, player, danmu, plugin
 * providers and video cache on a new thread. onStartDelayed starts Aria and then, on another
 * thread, Umeng, P2P, lifecycle callbacks and daily counters. Plugin modules are registered with
 * c6.ServiceLocator by class name, then fetched by interface and configured only when that lookup
 * returns non-null.
 */
package com.galvivo.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import b7.HashUtils;

import com.arialyy.aria.core.Aria;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseApplication;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.AppConfig;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.PageClearCacheConfig;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.galvivo.user.UserProvider;

import com.galvivo.utils.AdClickTracker;
import com.galvivo.utils.AppConstants;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.AppPreferenceKeys;
import com.galvivo.utils.AppSettings;
import com.galvivo.utils.CryptoUtils;
import com.galvivo.utils.DailyCountUtils;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.igexin.sdk.PushManager;
import com.llktkzhic.android.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import e7.PluginConfigs;

import constants.NumericConstants;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import l7.AppLifecycleTracker;
import l7.BarColors;
import l7.JsonUtils;
import l7.ProcessUtils;
import l7.RuntimeEnv;

import q3.AdHelper;

import t4.ConfigData;
import config.ConfigManager;

import v5.ServerConfig;

public class MaxApplication extends BaseApplication
        implements AdHelper.Callback {

    @Override
    protected void attachBaseContext(Context base) {
        // Only the main process runs this setup; other processes go straight to
        // super.attachBaseContext with none of these values set.
        if (ProcessUtils.isMainProcess(base)) {
            /* AppContext 最先初始化 */
            AppContext.init(base);
            // RuntimeEnv.init reads AppContext.getContext(), so it must come after
            // AppContext.init.
            RuntimeEnv.init(AppContext.getContext());

            q5.ModuleConfig.setDebug(false);
            u4.LogSwitch.setEnabled(false);
            // HTTPS connections made through p5.NetworkConfig use the platform's default hostname
            // verifier.
            p5.NetworkConfig.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            ServerConfig.getInstance().load();
            q3.AdManager.setClickTracker(new AdClickTracker());

            /* 渠道 */
            String channel = ChannelReaderUtil.getChannel(base);
            DebugLog.log("MaxApp", "um channel=" + channel);
            // An empty or missing channel falls back to "10000"; getChannelName and initUmeng both
            // read this stored value.
            AppSettings.channel = TextUtils.isEmpty(channel) ? "10000" :channel;
            AppSettings.fileProviderAuthority = "com.llktkzhic.android.fileprovider";
            AppSettings.umengEnabled = true;  // 友盟初始化开关
            AppSettings.releaseNumber = 33L;
            AppContext.debugMode = true;

            PlayerSupportManager.getInstance().init("1#2#3#4#");
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The base class setup runs first, then crash reporting with the bugly_app_id resource,
        // then the skin manager with its loader and inflater, and the saved theme is restored
        // last, after the skin manager is set up.
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
        m8.SkinManager.getInstance().init(this);
        m8.SkinManager.getInstance().addLoader(new s4.SkinLoader());
        m8.SkinManager.getInstance().addInflater(new skinning.SkinConstraintInflater());
        com.galvivo.module.theme.ThemeSwitcher.getInstance().restoreTheme(this);
    }
    @Override
    public void onInitModules() {
        super.onInitModules();
        // Core modules start on a new thread, so onInitModules returns before any of them has
        // finished.
        new Thread(() -> {
            initCoreModules();
        }).start();

    }

    @Override
    public void onStartDelayed(String mode) {
        // Aria is started on the calling thread, before the background thread for the other
        // delayed modules begins.
        initAria();
        new Thread(() -> {
            initDelayedModules();
        }).start();

    }

    @Override
    protected boolean onNewVersion(int mode,VersionInfoResp versionInfo) {
        // Shows the update dialog for the given mode and version info and reports the update as
        // handled by returning true.
        BirdUpdateDialog.show(getApplicationContext(),mode,versionInfo);
        return true;
    }

    private void setupGlobalConfig() {
        // The bar colour is picked from the night mode in effect when this runs.
        BarColors.setColors(LayoutHelper.isNightMode() ? new int[]{0xFF2A2C33} : new int[]{0xFFEBEBEB});

        AppLifecycleTracker.getInstance().register(this, new AppLifecycleTracker.Listener() {

            @Override
            public void onEnterApp(Activity activity) {
                z6.TraceLog.log("inout", "----------进入APP:" + activity.getClass().getName() + "----------");
                // Returning here means the splash screen and the landscape player get neither the
                // resume ad nor the config fetch below.
                if (activity instanceof SplashActivity || activity instanceof HorizontalPlayerActivity)
                    return;
                if (activity instanceof BaseActivity) {
                    ads2.AppResumeAd.getInstance().show(activity);
                }
                // 单个页面缓存清理配置
                if (ServerConfig.getInstance().isLoaded()) {
                    // Configs are fetched only after ServerConfig has loaded, and each fetched
                    // item is passed to parseGlobalConfig.
                    ConfigManager.getInstance().fetchConfigs(item -> parseGlobalConfig(item));
                }
            }

            @Override
            public void onExitApp(Activity activity) {
                z6.TraceLog.log("inout", "----------退出APP----------");
            }
        });
    }

    private void initAria() {
        Aria.init(this);
    }

    /**
     * Runs on the thread started in onInitModules: logging switch first, then user token, global
     * config, push, player, danmu, plugin providers and video cache, in that order.
     */
    private void initCoreModules(){
        DebugLog.setEnabled(AppConfig.getInstance().logEnabled);
        initUserToken();
        setupGlobalConfig();
        initPush();
        initPlayer();
        configureDanmu();
        initProviders();
        initVideoCache();
    }




    private void initUserToken() {
        UserProvider.getInstance().initToken();
    }

    private void initPush() {
        PushManager.getInstance().preInit(this);
        PushManager.getInstance().initialize(this);
        GsConfig.setInstallChannel("maxapp");
        GsConfig.setDebugEnable(false);
        GsManager.getInstance().preInit(this);
        GsManager.getInstance().init(this);
    }

    private void initPlayer() {
        // Registers the provider by class name and then asks for it by interface; a null result
        // skips player licence setup and init.
        c6.ServiceLocator.getInstance().register("com.galvivo.player.PlayerProvider");
        IPlayerProvider provider = c6.ServiceLocator.getInstance().get(IPlayerProvider.class);
        if (provider != null) {
            // Licence info is decrypted at runtime from two encrypted constants and set before
            // provider.init.
            provider.setLicenceInfo(
                    CryptoUtils.getDecryptInfo("KGrdeN41ZGT6UDSncHDjcfLKtDo2COuEjJ6cDkonY4N1v12rtz+e2GB1PlzdSpoL/aXCSkAGHj88MotnvxpvYJF42qQNAdtPmr+WqCvOlXQ="),
                    CryptoUtils.getDecryptInfo("LAvVcijPwS510Dw2ly3MfphJs0OUjJ9OdstuINWph7cCz8trus8GdDpBt80GqAk2"));
            provider.init(this);
        }
    }

    private void initP2p() {
        // Port values come from the "config.p2p.ports" config entry, with
        // AppConstants.defaultPorts as the fallback.
        List<Short> ports =
                ConfigManager.getInstance().getList("config.p2p.ports", Short.class, AppConstants.defaultPorts());
        if (!ports.isEmpty()) {
            if (ports.size() > 0) {
                // The first entry goes to primaryCode, the second to tertiaryCode and the third to
                // secondaryCode; for a two-entry list only primaryCode and tertiaryCode change,
                // and an empty list leaves all three as they were.
                NumericConstants.primaryCode = ports.get(0);
            }
            if (ports.size() > 1) {
                NumericConstants.tertiaryCode = ports.get(1);
            }
            if (ports.size() > 2) {
                NumericConstants.secondaryCode = ports.get(2);
            }
        }

        c6.ServiceLocator.getInstance().register("cn.dolit.utils.P2pProvider");
        IP2pProvider provider = c6.ServiceLocator.getInstance().get(IP2pProvider.class);
        if (provider != null) {
            // The tracker URL comes from "config.p2p.tracker", with
            // AppConstants.trackerAnnounceList as the default.
            provider.setTrackerUrl(ConfigManager.getInstance()
                    .getString("config.p2p.tracker", AppConstants.trackerAnnounceList));
        }
    }

    private void configureDanmu() {
        c6.ServiceLocator.getInstance().register("com.galvivo.danmu.DanmuManagerProvider");
        IDanmuManagerProvider provider =
                c6.ServiceLocator.getInstance().get(IDanmuManagerProvider.class);
        // Without a danmu provider, no config is built or set.
        if (provider == null)
            return;
        f6.DanmuConfig config = new f6.DanmuConfig();
        config.maxCount = 13;
        config.interval = 10000;
        config.expireTime = 600000;
        provider.setConfig(config);
    }

    private void initProviders() {
        // The Thunder provider is registered only when AppPreferenceKeys.debugMode is set.
        if (AppPreferenceKeys.debugMode) {
            c6.ServiceLocator.getInstance().register("com.galvivo.thunder.ThunderProvider");
        }
        // 初始化投屏模块
        if (c4.AppDefaults.castEnabled) {
            c6.ServiceLocator.getInstance().register("com.galvivo.cast.CastProvider");
            ICastProvider provider =
                    c6.ServiceLocator.getInstance().get(ICastProvider.class);
            // The port is the first byte of the package-name hash string mod 100, plus 9001; if
            // that string starts with '7' (byte 55), the port is 55 + 9001 = 9056.
            int port = HashUtils.hash(AppContext.getContext().getPackageName())
                        .getBytes()[0] % 100 + 9001;
            if (provider != null) {
                provider.setPort(port);
            }
        }

        // The chat provider is registered in every case, and AdHelper.init receives this
        // application as its callback, so ad clicks reach onAdvClick.
        c6.ServiceLocator.getInstance().register("com.galvivo.plugin.chat.LiveChatProvider");
        AdHelper.init(this);

    }

    private void initVideoCache() {
        c6.ServiceLocator.getInstance().register("com.galvivo.videocache.VideoCacheProvider");
    }

    private static Integer parseGlobalConfig(ConfigData.Item item) {
        // Any exception in parsing or applying, including a null config from a failed parse, is
        // swallowed and the config is skipped.
        try {
            Log.d("GlobalConfig", "config=" + item.getValue());
            PageClearCacheConfig config =
                    JsonUtils.getInstance().fromJson(item.getValue(), PageClearCacheConfig.class);
            // The config is applied only when it is enabled and its version differs from the one
            // stored, so each version is applied at most once.
            if (config.isEnabled() && !PluginConfigs.getInstance()
                    .getString("clear_cache_version", "").equals(item.getVersion())) {
                // The version is stored before the config is applied, so if applying fails, that
                // same version is not tried again.
                PluginConfigs.getInstance().putString("clear_cache_version", item.getVersion());
                PageCacheConfigManager.INSTANCE.applyClearCacheConfig(config);
            }
        } catch (Exception e) {
            // 忽略无效配置
        }
        // Always returns 0, whatever happened above.
        return 0;
    }

    @Override
    public String encryptQuery(@Nullable String text) {
        return ResponseDecodeManager.INSTANCE.encryptQuery(text);
    }

    @Override
    public boolean isSecurityApi(@Nullable String text) {
        return ResponseDecodeManager.INSTANCE.isSecurityApi(text);
    }


    @Override
    public void onAdvClick(AdvItemModel model) {
        // Every ad click marks the CLICK_ADV task as finished.
        TaskHelper.getInstance().finishTask(TaskHelper.TaskType.CLICK_ADV);
    }

    @Override
    public String getChannelName() {
        return AppSettings.channel;
    }

    @Override
    protected PendingIntent getNotificationIntent() {
        Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
        // FLAG_IMMUTABLE makes the notification intent unchangeable by other apps, and newer
        // Android versions require a mutability flag on PendingIntent.
        return PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void initUmeng() {
        DebugLog.log("MaxApp", "initUmeng switch=" + AppSettings.umengEnabled);
        // When the Umeng switch set in attachBaseContext is off, no Umeng statistics or
        // configuration is set up.
        if (!AppSettings.umengEnabled) {
            return; /* 不开启友盟统计和配置 */
        }

        // Umeng is initialized only on versions above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            DebugLog.log("MaxApp", "initUmeng channel=" + AppSettings.channel);
            UMConfigure.setLogEnabled(false);
            MobclickAgent.setCatchUncaughtExceptions(false);

            String APP_KEY = CryptoUtils.getDecryptInfo("vgPfVXekzOEqDeF56a0EUb0ZZlUdq69/vUh5SrDbq6s=");
            String APP_SECRET = CryptoUtils.getDecryptInfo("");

            DebugLog.log("MaxApp", "initUmeng APP_KEY=" + APP_KEY);
            DebugLog.log("MaxApp", "initUmeng APP_SECRET set=" + !TextUtils.isEmpty(APP_SECRET));

            // The secret is passed only when it decrypts to a non-empty value; otherwise init gets
            // null.
            if (!TextUtils.isEmpty(APP_SECRET)) {
                UMConfigure.init(this, APP_KEY, AppSettings.channel,
                        UMConfigure.DEVICE_TYPE_PHONE, APP_SECRET);
            } else {
                UMConfigure.init(this, APP_KEY, AppSettings.channel,
                        UMConfigure.DEVICE_TYPE_PHONE, null);
            }
        }
    }

    private void initDelayedModules() {
        // Runs on the thread started in onStartDelayed: Umeng, then P2P ports and tracker, then
        // lifecycle callbacks, then the app-started flag is cleared and daily counts are reset.
        initUmeng();
        initP2p();
        registerLifecycleCallbacks();
        AppContext.setAppStarted(false);
        DailyCountUtils.resetDailyCounts();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new v4.ActivityLifecycleHandler());
    }



    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this P2P shutdown and Aria
        // stop run only where the platform does call it.
        super.onTerminate();
        IP2pProvider provider =
                c6.ServiceLocator.getInstance().get(IP2pProvider.class);
        if (provider != null) {
            provider.shutdown();
        }
        AriaDownloadHandler.getInstance().stopAll();
    }

}
