package com.galvivo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.q_2;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.engineer.AppConfig;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.ActivityScreenLock;
import com.galvivo.module.BirdUpdateDialog;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.UnreadMsgInfo;
import com.galvivo.player.FloatPlayEvent;
import com.galvivo.third.screen_lock.ScreenLockService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.NavigationUtils;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.utils.PlaybackHelper;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.PlaceholderDialog;
import com.galvivo.views.TabButtonLayout;
import com.galvivo.views.ViewGuard;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import u6.EventMessage;

import app.event.LoginEvent;
import app.event.ObjectIntEvent;
import app.event.UnreadMsgEvent;

import ads2.MaxAdsManager;

import config.ConfigManager;

import dialog.DialogBuilder;
import dialog.DialogHolder;
import dialog.DialogOptions;

import download.DownloadEvent;

import l5.HttpClient;
import network.RxSchedulers;

import lifecycle.ActivityTracker;

import logging.Logger;

import network.NetExceptionEvent;
import network.SecurityErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

import playback.PlaybackManager;

import tabs.FragmentCreator;

import v4.ClipboardListener;
import v4.EventCallback;

public class MainTabActivity extends BaseActivity implements TabButtonLayout.OnTabSelectedListener {
    /**
     * Records every tag ever added to the container; entries are never removed.
     */
    private HashSet<String> addedTags = new HashSet<>();
    private UnreadMsgInfo unreadInfo;
    private long lastBackPressTime;
    private boolean firstResume = true;
    private BaseFragment currentFragment;
    /**
     * Replaced in initView by FragmentCreator's default tab.
     */
    private String currentTab = "f0";
    private boolean wasStopped;
    private Map<String, BaseFragment> fragments = new HashMap<>();
    /** Listens to the app-wide clipboard while this screen lives; removed at destroy. */
    private final ClipboardListener clipboardListener = new ClipboardListener();
    private ViewHolder views;

    /**
     * Adds the fragment to layout_content the first time it is shown; later calls commit an empty
     * transaction. An unknown tag returns before commit.
     */
    private void showFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragments.get(tag) == null) {
            return;
        }
        if (!fragments.get(tag).isAdded()) {
            if (!addedTags.contains(tag)) {
                addedTags.add(tag);
            }
            transaction.add(R.id.layout_content, fragments.get(tag), tag);
        }
        transaction.commit();
    }

    private void deselectAllTabs() {
        for (int i = 0; i < views.tabsLayout.getChildCount(); ++i) {
            View view = views.tabsLayout.getChildAt(i);
            if (view instanceof TabButtonLayout) {
                view.setSelected(false);
            }
        }
    }

    /**
     * Each tab child's tag is its key in fragments. A tab whose fragment cannot be created is
     * hidden and gets no key, but it still receives the selection listener.
     */
    private void initTabFragments() {
        for (int i = 0; i < views.tabsLayout.getChildCount(); ++i) {
            View view = views.tabsLayout.getChildAt(i);
            if (!(view instanceof TabButtonLayout)) {
                continue;
            }
            final String tag = (String) view.getTag();
            TabButtonLayout tabButtonLayout = (TabButtonLayout) view;
            BaseFragment fragment = FragmentCreator.create(tag,
                    tabButtonLayout.getPluginName(),
                    tabButtonLayout.getPluginViewClassName());
            if (fragment != null) {
                fragments.put(tag, fragment);
            } else {
                view.setVisibility(View.GONE);
            }
            tabButtonLayout.setOnTabSelectedListener(this);
        }
    }

    private void showNewbieGuide() {
        MaxAdsManager.getInstance().loadOrShowColdLaunchAd(this);
    }

    private void showFirstRunTips() {
        new DialogBuilder().setText("长按卡片可快速预览影片详情")
                .setButtonText("我知道啦").setGravity(0).setTextSize(12).setStyle(0).setKey("long_press_card_tips")
                .setMargins(0, 0, 0, dpUnit * 100).setCallback(new DialogOptions.DialogCallback() {
                    @Override
                    public boolean onButtonClick(@Nullable DialogHolder dialog) {
                        return false;
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).build(this).show();
    }

    private void selectTab(String tag) {
        for (int i = 0; i < views.tabsLayout.getChildCount(); ++i) {
            View view = views.tabsLayout.getChildAt(i);
            if (tag.equals(view.getTag())) {
                view.setSelected(true);
                break;
            }
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainTabActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void initView(Bundle bundle) {
        q_2.d(this);
        q_2.c(false);

        String channel = ChannelReaderUtil.getChannel(this);
        AppConfig.getInstance().channel = channel;
        Log.e("LaunchAAA", "MainTabActivity onCreate start channel=" + channel);

        AppContext.lastActivity = this;
        clearSavedState(bundle);
        PlaybackHelper.resumeThunderTasksDelayed();
        EventBus.getDefault().register(this);
        views = new ViewHolder(this);
        PlaybackManager.getInstance().setEnabled(false);
        if (ConfigManager.getInstance().getBoolean("config.app.screenlock", false)) {
            ScreenLockService.start(ActivityScreenLock.class);
        }
        ViewGuard.init(this);

        FragmentCreator.setupTabs(views.tabsLayout);
        initTabFragments();
        currentTab = FragmentCreator.getDefaultTab();
        // currentFragment already equals the target here, so switchTab hides and then shows the
        // same fragment, calling onHide and then onShow.
        currentFragment = fragments.get(currentTab);
        switchTab(currentTab);
        PlaceholderDialog.isSupported(this);
        NavigationUtils.handleIntent(MainTabActivity.this, getIntent());
        ClipboardManager cm = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(clipboardListener);
        // The tips appear only on the first launch. The flag is cleared right after, whether or
        // not the dialog was shown.
        if (SharedPrefsHelper.getInstance().getBoolean("first_in_mark", true)) {
            showFirstRunTips();
        }
        SharedPrefsHelper.getInstance().putBoolean("first_in_mark", false);
        IntegralTaskManager.Companion.getInstance().loadUserPower(this::showNewbieGuide);
        TaskHelper.getInstance().loadTasks();
        ActivityTracker.getInstance().register(this);
        fetchUnreadMessages();
        BirdUpdateDialog.showPending(this);
        Log.e("LaunchAAA", "MainTabActivity onCreate end");
    }

    public void handleBackPress() {
        // Two presses within 2000 ms finish the activity. Example: presses at 0 and 1500 ms exit,
        // while 0 and 2500 ms show the toast again and restart the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.show(getString(R.string.sys_toast_exit_waring));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    public UnreadMsgInfo getUnreadInfo() {
        return unreadInfo;
    }

    protected void clearSavedState(Bundle bundle) {
        Logger.d("removeSavedState=1");
    }

    public void fetchUnreadMessages() {
        HashMap<String, String> map = new HashMap<>();
        // Only a successful response with non-null data replaces unreadInfo and broadcasts it.
        // Failures go to the base handler and return true.
        HttpClient.getInstance().post("/api/ex/v3/message/unRead", map, map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new WeakRefSubscriber<String>() {
                    @Override
                    public boolean onFailure(Throwable th) {
                        super.onFailure(th);
                        return true;
                    }

                    @Override
                    public void onSuccess(String s) throws Throwable {
                        BaseResp resp = new BaseResp(s);
                        if (resp.isSuccess()) {
                            UnreadMsgInfo unreadMsgInfo = resp.getData(UnreadMsgInfo.class);
                            if (unreadMsgInfo != null) {
                                unreadInfo = unreadMsgInfo;
                                EventBus.getDefault().post(new UnreadMsgEvent(unreadInfo));
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }
                });
    }

    /**
     * Deselects all tabs, selects one, adds the fragment if needed, then hides the current
     * fragment and shows the target in a second transaction. The tag must be a key of fragments
     * for the show to be committed.
     */
    public void switchTab(String tag) {
        deselectAllTabs();
        selectTab(tag);
        showFragment(tag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            currentFragment.onHide();
        }
        if (fragments.get(tag) == null) {
            return;
        }
        transaction.show(fragments.get(tag));
        transaction.commit();
        currentFragment = fragments.get(tag);
        if (currentFragment != null) {
            currentFragment.onShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar and portrait restores it. Other orientations leave the
        // flags as they are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            views.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            views.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        PreloadManager.INSTANCE.clearCateList();
        ResponseDecodeManager.INSTANCE.resetSecurityState();
        super.onDestroy();
        // Unregistered after super.onDestroy, so subscribers stay live during the base teardown.
        EventBus.getDefault().unregister(this);
        DebugLog.setEnabled(false);
        ((ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        NavigationUtils.downloadWithWifiCheck(this, event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatPlayEvent(FloatPlayEvent event) {
        Log.e("MainTabActivity", "onFloatPlayEvent");
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 keeps a held key from counting as the second press. A fragment that
        // consumes back makes this return false. An active type 1 guard swallows back without the
        // exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((currentFragment instanceof EventCallback) && ((EventCallback) currentFragment).onBackPressed()) {
                return false;
            }
            if (ViewGuard.isActive() && ViewGuard.getType() == 1) {
                return true;
            }
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onNetExceptionEvent(NetExceptionEvent event) {
        if (event.getCode() == 401) {
            UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NavigationUtils.handleIntent(MainTabActivity.this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment instanceof FragmentHomeHost) {
            // The home ad runs only when the activity comes back from onStop with the home
            // fragment showing, never on the first resume.
            if (!firstResume && wasStopped) {
                MaxAdsManager.getInstance().loadOrShowHomeAd(this);
            }
        }

        wasStopped = false;
        firstResume = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Emptying the bundle means a recreated activity restores no fragments, and initView
            // rebuilds them all.
            outState.clear(); // 不保留
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityErrorEvent(SecurityErrorEvent event) {
        ViewGuard.activate();
        ResponseDecodeManager.INSTANCE.showSecurityError(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(ObjectIntEvent event) {
        // Type 0 carries a tab tag in data. Every event, of any type, is still forwarded to
        // fragments that implement EventCallback.
        if (event.type == 0) {
            switchTab((String) event.data);
        }
        for (String tag : fragments.keySet()) {
            BaseFragment fragment = fragments.get(tag);
            if (fragment instanceof EventCallback) {
                ((EventCallback) fragment).onObjectIntEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventMessage event) {
        for (String tag : fragments.keySet()) {
            BaseFragment fragment = fragments.get(tag);
            if (fragment instanceof EventCallback) {
                ((EventCallback) fragment).onEventMessage(event);
            }
        }
        // Types 1 and 6 refetch the unread info; type 1 (signed in) also the user's powers and the
        // tasks, which the start may have asked before the device had a token. Types 3, 5 and 7
        // clear the unread info and post an event holding null. Other types only reach the fragments.
        switch (event.type) {
            case 1:
                IntegralTaskManager.Companion.getInstance().loadUserPower(null);
                TaskHelper.getInstance().loadTasks();
                fetchUnreadMessages();
                break;
            case 6:
                fetchUnreadMessages();
                break;
            case 5:
            case 3:
            case 7:
                unreadInfo = null;
                EventBus.getDefault().post(new UnreadMsgEvent(unreadInfo));
                break;
        }
    }

    @Override
    public boolean onTabSelected(TabButtonLayout tabButtonLayout) {
        // The tab's tag is used as the fragments key.
        switchTab((String) tabButtonLayout.getTag());
        return true;
    }

    static class ViewHolder {
        FrameLayout contentLayout;
        LinearLayout tabsLayout;
        RelativeLayout rootLayout;

        ViewHolder(MainTabActivity activity) {
            contentLayout = activity.findViewById(R.id.layout_content);
            tabsLayout = activity.findViewById(R.id.layout_tabs);
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }
}
