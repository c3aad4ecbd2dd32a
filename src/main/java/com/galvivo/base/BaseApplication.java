package com.galvivo.base;

import android.app.Application;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;

import com.galvivo.net.data.BaseResp;
import com.galvivo.net.resp.VersionInfoResp;

import java.util.HashMap;
import java.util.Map;

import j7.KeyboardUtils;
import l5.HttpClient;
import network.RxSchedulers;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import l7.ProcessUtils;
import network.ChannelContext;

/**
 * Base of the app's Application. In the main process onCreate runs onInitModules at once and
 * onStartDelayed a little later on the main thread, so the first screen is not held up by the
 * modules that can wait. Other processes run neither.
 */
public abstract class BaseApplication extends Application implements ChannelContext {

    /**
     * Delay before onStartDelayed, in milliseconds.
     */
    private static final long START_DELAY_MS = 3000L;

    @Override
    public void onCreate() {
        super.onCreate();
        // A request cancelled while it runs (a list reloading, a screen closing) ends in an
        // IOException that has no subscriber left; that is no crash.
        RxJavaPlugins.setErrorHandler(e -> {
            if (!(e instanceof UndeliverableException && e.getCause() instanceof java.io.IOException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        });
        if (ProcessUtils.isMainProcess(this)) {
            onInitModules();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                onStartDelayed("main");
                checkNewVersion();
            }, START_DELAY_MS);
        }
    }

    /**
     * Modules needed from the start (main process only).
     */
    public void onInitModules() {
    }

    /**
     * Modules started after the first screen; mode names the process ("main").
     */
    public void onStartDelayed(String mode) {
    }

    /**
     * Asks the server whether a newer app version than this one exists; one that does goes to
     * onNewVersion (with the mode the server names).
     */
    protected void checkNewVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(KeyboardUtils.getVersionCode(this)));
        HttpClient.getInstance().post("api/v3/app/version", new HashMap<>(), params)
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(json -> {
                    BaseResp resp = new BaseResp(json);
                    VersionInfoResp info = resp.isSuccess() ? resp.getData(VersionInfoResp.class) : null;
                    if (info != null) {
                        onNewVersion(info.getMode(), info);
                    }
                }, error -> android.util.Log.w("BaseApplication", "version check failed: " + error));
    }

    /**
     * A newer app version is known (mode: how to offer it). Returns true when the update was
     * offered to the user.
     */
    protected boolean onNewVersion(int mode, VersionInfoResp versionInfo) {
        return false;
    }

    /**
     * The screen that notifications of the app open; null means notifications open nothing.
     */
    protected PendingIntent getNotificationIntent() {
        return null;
    }

    /**
     * Encrypts the query of a security API request; the default sends it as it is.
     */
    public String encryptQuery(String text) {
        return text;
    }

    /**
     * Whether the url is one of the security APIs whose query and answer are encrypted.
     */
    public boolean isSecurityApi(String text) {
        return false;
    }

    /**
     * The install channel of this build (network.ChannelContext).
     */
    public abstract String getChannelName();
}
