/*
 * Renders the personal page: the user header, sign-in and points figures, daily play and download
 * quotas, a horizontal watch-history strip, a config-driven grid of extra entries, and menu rows
 * that all route through one click handler. onViewCreated registers the fragment on EventBus and
 * onDestroyView unregisters it. initViews binds every view into MineViews, then fills the header
 * and starts the history load. onStart runs onShowPage, and onResume reloads the points total. The
 * fields views, needsReload, historyAdapter and pageItems are shared across these callbacks, and
 * views stays null until initViews has run.
 */
package com.galvivo.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.integral.IntegralCenterActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.personal.MessageCenterActivity;
import com.galvivo.module.personal.ScanActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.IntegralUserInfoBean;
import com.galvivo.net.data.MyPageConfig;
import com.galvivo.net.data.UnreadMsgInfo;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.AppConstants;
import com.galvivo.utils.CacheDirs;
import com.galvivo.utils.DailyCountUtils;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LoginUtils;
import com.galvivo.utils.NavigationUtils;
import com.galvivo.utils.PlaybackHelper;
import com.galvivo.utils.UserPointsUtils;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.PlaceholderDialog;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import i4.HistoryRecord;

import app.history.VideoRecordHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k7.AppExecutors;
import executor.BackgroundExecutor;

import network.ApiObserver;
import storage.DataStore;
import l5.HttpClient;
import network.RxSchedulers;

import l7.JsonUtils;
import l7.NumberFormatter;

import app.event.ObjectIntEvent;
import app.event.UnreadMsgEvent;

import m8.SkinManager;

import ads2.MaxAdsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

import u6.EventMessage;
import v4.EventCallback;
import api.ApiPaths;
import config.ConfigManager;
import c6.ServiceLocator;
import d7.FileUtils;

/**
 * One fragment is the click listener for every wired view, so onClick tells the sources apart by
 * view id; EventCallback supplies onEventMessage and onObjectIntEvent.
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener
        , EventCallback {
    /**
     * Null until initViews runs; onShowPage, onEventMessage and refreshUserStats return early
     * while it is still null.
     */
    private MineViews views;
    /**
     * Overwritten from UserProvider on each onEventMessage call made while logged in.
     */
    private UserModel userModel;

    /**
     * Shows the red dot only when the host activity reports new messages; in every other case it
     * uses GONE, so the dot takes no layout space.
     */
    private void updateUnreadDot() {
        UnreadMsgInfo info = getUnreadMsgInfo();
        if (info != null && info.hasNewMsg()) {
            views.msgDot.setVisibility(View.VISIBLE);
        } else {
            views.msgDot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the host is not a MainTabActivity, including when the fragment is
     * detached, because a null getActivity() fails instanceof.
     */
    private UnreadMsgInfo getUnreadMsgInfo() {
        if (getActivity() instanceof MainTabActivity) {
            return ((MainTabActivity) getActivity()).getUnreadInfo();
        }
        return null;
    }

    /**
     * Created in initHistoryList; renderHistoryData writes to it, so initHistoryList must run
     * before any history load.
     */
    private HorizontalRecyclerViewAdapter historyAdapter;

    /**
     * Sets up a horizontal, non-reversed list whose adapter holds its own copy of the records.
     */
    private void initHistoryList() {
        historyAdapter = new HorizontalRecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        views.historyList.setLayoutManager(layoutManager);
        views.historyList.setAdapter(historyAdapter);
    }

    /**
     * Picks dark or light status-bar text from the current skin's hue mode for this color
     * resource; onResume and onHiddenChanged apply it again each time.
     */
    private boolean isStatusBarTextDark() {
        return SkinManager.getInstance().isHueMode(R.color.skin_mine_statusbar_text_hue_mode);
    }

    private static void showClearSuccessToast() {
        ToastUtils.show("清理成功！");
    }

    /**
     * Runs on a background executor: it drops the download tasks of the provider (only when one is
     * registered) and of the Aria handler, clears DataStore, and deletes four cache directories.
     * The toast is posted back to the main thread. The method is static, so the work holds no
     * reference to the fragment.
     */
    private static void clearCacheFiles() {
        IThunderProvider provider = ServiceLocator.getInstance().getService(IThunderProvider.class);
        if (provider != null) {
            provider.deleteAllTask();
        }
        DataStore.clearAll(null);
        AriaDownloadHandler.getInstance().removeAllTasks();
        FileUtils.delete(new File(CacheDirs.getDownloadDir()), false);
        FileUtils.delete(new File(CacheDirs.getDownloadTempDir()), false);
        FileUtils.delete(new File(CacheDirs.getCacheDir()), false);
        FileUtils.delete(new File(CacheDirs.getAppCacheDir()), false);
        AppExecutors.getInstance().runOnMainThread(() -> FragmentMine.showClearSuccessToast());
    }

    /**
     * On confirm, a toast shows at once and the slow deletion goes to a background thread. The
     * dialog is dismissed whether or not the user confirmed.
     */
    private static void onClearConfirmed(final ConfirmDialog dialog, boolean isConfirmed) {
        if (isConfirmed) {
            ToastUtils.show("正在后台清理");
            BackgroundExecutor.getInstance().execute(() -> clearCacheFiles());
        }
        dialog.dismiss();
    }

    /**
     * Fetches the server history for the current username, but neither callback reads the returned
     * data. Success and failure both end in loadLocalHistory, so the strip is always drawn from
     * the local store once the fetch settles. Failure still returns the parent's result to keep
     * its default handling.
     */
    private void loadRemoteHistory() {
        DebugLog.log("loadHistoryRecords ... ");

        VideoRecordHelper.fetchRemoteHistory(UserProvider.getInstance().getUsername(), new ApiObserver() {
            @Override
            public boolean onFailure(Throwable e) {
                DebugLog.log("loadHistoryRecords onFailure ... ");
                loadLocalHistory();
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(Object data) throws Throwable {
                DebugLog.log("loadHistoryRecords onSuccess ... ");
                loadLocalHistory();
            }
        });
    }

    /**
     * Requests local records with the arguments 0 and 10 and passes whatever list the callback
     * delivers to renderHistoryData, which handles the switch to the main thread.
     */
    private void loadLocalHistory() {
        DebugLog.log("loadLocalHistoryRecords ... ");
        VideoRecordHelper.loadRecordList(0, 10, new VideoRecordHelper.RecordListCallback() {
            @Override
            public void onRecordsLoaded(List<HistoryRecord> records) {
                DebugLog.log("loadLocalHistoryRecords onSuccess ... ");
                renderHistoryData(records);
            }
        });
    }

    /**
     * Posts to the main thread because the record callback's thread is not fixed here. A null or
     * empty list hides the strip; otherwise the adapter's items are replaced. For example, three
     * records show the strip with three cards.
     */
    private void renderHistoryData(final List<HistoryRecord> records) {
        DebugLog.log("renderHistoryData ... ");
        AppExecutors.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (records != null && records.size() != 0) {
                    views.historyList.setVisibility(View.VISIBLE);
                    DebugLog.log("renderHistoryData run...1 ");
                    historyAdapter.setItems(records);
                } else {
                    DebugLog.log("renderHistoryData run...2 ");
                    views.historyList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only a logged-in user triggers a network call, a POST with empty header and body maps. A
     * successful response writes the point total, and a logged-out user sees "--" instead.
     */
    private void loadIntegral() {
        if (UserProvider.getInstance().isLogin()) {
            HashMap<String, String> header = new HashMap<>();
            HashMap<String, String> body = new HashMap<>();

            HttpClient.getInstance().post(ApiPaths.URL_INTEGRAL_USER_INFO, header, body)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new WeakRefSubscriber<String>() {

                        @Override
                        public boolean onFailure(Throwable e) {
                            super.onFailure(e);
                            return true;
                        }

                        @Override
                        public void onSuccess(String resp) throws Throwable {
                            // Wraps the raw response string; only a response that reports success
                            // is parsed into the points bean.
                            BaseResp resp1 = new BaseResp(resp);
                            if (resp1.isSuccess()) {
                                IntegralUserInfoBean bean = resp1.getData(IntegralUserInfoBean.class);
                                // The response can arrive later, so the views are checked before
                                // the text is set.
                                if (views != null && views.pointsView != null) {
                                    views.pointsView.setText(String.valueOf(bean.getPoint()));
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Subscription subscription) {
                            super.onSubscribe(subscription);
                        }
                    });
        }else{
            views.pointsView.setText("--");
        }
    }

    /**
     * Fills the tv_name and iv_icon children that every menu row shares and makes the row's own id
     * the key onClick switches on.
     */
    private void setupMenuItem(View container, int textResId, int drawableResId) {
        TextView textView = container.findViewById(R.id.tv_name);
        ImageView icon = container.findViewById(R.id.iv_icon);
        textView.setText(textResId);
        icon.setBackgroundResource(drawableResId);
        container.setOnClickListener(this);
    }

    /**
     * The listener is attached after show(). The lambda captures the dialog so onClearConfirmed
     * can dismiss it.
     */
    private void showClearCacheDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setMessage("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？");
        dialog.setPositiveText("确认清理");
        dialog.show();
        dialog.setListener(isConfirmed -> onClearConfirmed(dialog, isConfirmed));
    }

    /**
     * Acts only when PlaceholderDialog.isSupported returns false: it then shows the already-signed
     * toast and opens the user-role web page. Otherwise nothing happens.
     */
    private void checkSignIn() {
        if (!PlaceholderDialog.isSupported(getActivity())) {
            ToastUtils.show("您今天已签到！");
            LoginUtils.openWebPage(getContext(), AppConstants.userRoleUrl);
        }
    }

    /**
     * The level name is read before the null guard; every view write comes after it. When the user
     * has signed in today, the reward is shown without a sign and hidden; otherwise it is shown
     * prefixed with "+", so a reward of 20 reads "+20". Both branches set the same white text
     * color.
     */
    private void refreshUserStats() {
        String levelName = UserPointsUtils.getUserLevelName();
        if (views == null) {
            return;
        }
        if (UserPointsUtils.isSignedToday()) {
            views.signView.setText("" + UserPointsUtils.getSignReward());
            views.signView.setVisibility(View.GONE);
            views.signNameView.setText("已签到");
            views.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            views.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            views.signView.setText("+" + UserPointsUtils.getSignReward());
            views.signNameView.setText("签到领金币");
            views.signView.setVisibility(View.VISIBLE);
            views.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            views.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }

        views.vipButton.setText(levelName);
        views.balanceView.setText("" + NumberFormatter.formatCount(UserPointsUtils.getUserPoints()));
        // Runs before both quota reads, so the counts shown are the ones left after it.
        DailyCountUtils.resetDailyCounts();
        // a negative count means no daily limit
        if (DailyCountUtils.getPlayCount() < 0) {
            views.playCountView.setText("不限");
        } else {
            views.playCountView.setText(NumberFormatter.formatCount(DailyCountUtils.getPlayCount()) + "次");
        }

        // Download quota follows the same rule: a negative count means unlimited, otherwise the
        // formatted count plus "次".
        if (DailyCountUtils.getDownCount() < 0) {
            views.downCountView.setText("不限");
        } else {
            views.downCountView.setText(NumberFormatter.formatCount(DailyCountUtils.getDownCount()) + "次");
        }
    }

    /**
     * Assigned only in initViews when the page config is enabled; the grid adapter is attached
     * only when this list is non-null, so getItemCount never reads a null list.
     */
    private ArrayList<MyPageConfig.PageItem> pageItems;
    /**
     * Binds each configured entry by position. Holders inflate their own layout against
     * dynamicItems, so viewType is ignored.
     */
    private RecyclerView.Adapter<PageItemViewHolder> pageAdapter = new RecyclerView.Adapter<PageItemViewHolder>() {
        @Override
        public void onBindViewHolder(@NonNull PageItemViewHolder holder, int position) {
            holder.bind(pageItems.get(position), position);
        }

        @NonNull
        @Override
        public PageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageItemViewHolder();
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }
    };

    /**
     * Order matters here. MineViews must exist before any listener is wired. onEventMessage(null)
     * fills the header without starting a history action. initHistoryList has to come before
     * loadRemoteHistory so that the adapter exists when records arrive.
     */
    @Override
    public void initViews() {
        views = new MineViews(getContentView());

        views.infoView.setOnClickListener(this);
        views.vipIcon.setOnClickListener(this);
        views.vipButton.setOnClickListener(this);

        setupMenuItem(views.favoriteView, R.string.my_favorite, R.drawable.skin_mine_collect_btn_img);
        setupMenuItem(views.downloadView, R.string.offline_cache, R.drawable.skin_mine_download_btn_img);
        setupMenuItem(views.qrcodeView, R.string.share_friend, R.drawable.skin_mine_share_btn_img);
        setupMenuItem(views.feedbackView, R.string.the_feedback, R.drawable.skin_mine_feedback_btn_img);

        views.msgIcon.setOnClickListener(this);
        views.recordView.setOnClickListener(this);
        views.tab1.setOnClickListener(this);
        views.tab2.setOnClickListener(this);
        views.feedbackView.setOnClickListener(this);
        views.settingIcon.setOnClickListener(this);
        views.scanView.setOnClickListener(this);
        views.redeemButton.setOnClickListener(this);

        onEventMessage(null);
        updateUnreadDot();
        initHistoryList();
        loadRemoteHistory();

        MaxAdsManager.getInstance().loadOrShowMyPageFeedAd(getActivity(), views.adContainer);
        // A missing config or a disabled one hides the whole extra-functions section.
        MyPageConfig config = ConfigManager.getInstance().getConfig("config.app.myPageExtends", MyPageConfig.class, null);
        boolean enabled = config != null && config.isEnabled();
        views.moreFunctions.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            pageItems = config.getPageItems();
            if (pageItems != null) {
                views.pageTitleView.setText(config.getTitle());
                // Clears any leftover child views and then lays the entries out in a grid of four
                // columns.
                views.dynamicItems.removeAllViews();
                views.dynamicItems.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                views.dynamicItems.setAdapter(pageAdapter);
            }
        }
    }

    // set when the local history changed while the page was not visible
    private boolean needsReload = true;

    /**
     * Refreshes the header and the follow list each time the page shows. It reloads local history
     * only when needsReload is set. The flag starts true, so the first show after initViews reads
     * local history once more, separately from the remote path.
     */
    @Override
    public void onShowPage() {
        super.onShowPage();
        if (views == null) {
            return;
        }
        onEventMessage(null);
        views.followDramas.loadFirstPage();
        if (needsReload) {
            needsReload = false;
            loadLocalHistory();
        }
    }

    /**
     * Each branch is an independent if keyed on view id, so a click runs only the branch for its
     * id. Login-gated targets send logged-out users to login with the login string as the source.
     */
    @Override
    public void onClick(View v) {
        // Broadcasts an ObjectIntEvent of 0 carrying "f0" for other EventBus subscribers to act
        // on.
        if (v.getId() == R.id.layout_back) {
            ObjectIntEvent event = new ObjectIntEvent(0);
            event.data = "f0";
            EventBus.getDefault().post(event);
        }

        if (v.getId() == R.id.layout_info) {
            if (UserProvider.getInstance().isLogin()) {
                UserInfoActivity.start(requireActivity());
            } else {
                LoginUtils.requireLoginFrom(getActivity(), getResString(R.string.login));
            }
        }

        if (v.getId() == R.id.iv_btn_vip) {
            if (UserProvider.getInstance().isLogin()) {
                startActivity(new Intent(getContext(), ActivityJoinVip.class));
            } else {
                LoginUtils.requireLoginFrom(getActivity(), getResString(R.string.login));
            }
        }

        // The vip text and the message icon are mutually exclusive branches.
        if (v.getId() == R.id.tv_btn_vip) {
            LoginUtils.openWebPage(getContext(), AppConstants.userRoleUrl);
        } else if (v.getId() == R.id.iv_msg) {
            if (UserProvider.getInstance().isLogin()) {
                MessageCenterActivity.Launcher.launch(requireContext(), getUnreadMsgInfo());
            } else {
                LoginUtils.requireLoginFrom(getActivity(), getResString(R.string.login));
            }
        }

        if (v.getId() == R.id.iv_setting) {
            FragmentSetting.start(getContext());
        }

        if (v.getId() == R.id.mine_scan) {
            if (UserProvider.getInstance().isLogin()) {
                startActivity(new Intent(getContext(), ScanActivity.class));
            } else {
                LoginUtils.requireLoginFrom(getActivity(), getResString(R.string.login));
            }
            // Returns early after the scan branch, so none of the later checks run for this click.
            return;
        }

        if (v.getId() == R.id.layout_download) {
            PlaybackHelper.openCacheVideoList(getActivity());
        }

        if (v.getId() == R.id.layout_clear) {
            showClearCacheDialog();
        }

        if (v.getId() == R.id.layout_tab_2) {
            checkSignIn();
        }

        if (v.getId() == R.id.layout_favorite) {
            FragmentFavorite.start(getContext());
        }

        if (v.getId() == R.id.layout_record) {
            FragmentRecord.start(getContext());
        }

        if (v.getId() == R.id.layout_qrcode) {
            // Opens sharing with a null first argument, -1, and the share-config key for this
            // page; the iv_share branch below makes the same call.
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }

        if (v.getId() == R.id.layout_feedback) {
            if (UserProvider.getInstance().isLogin()) {
                FragmentFeedbackHost.start(getContext(), "个人中心");
            } else {
                LoginUtils.requireLoginFrom(getActivity(), getResString(R.string.login));
            }
        }

        if (v.getId() == R.id.iv_share) {
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }

        // Uses requireLogin rather than requireLoginFrom, and returns before the integral center
        // can open for a logged-out user.
        if (v.getId() == R.id.mine_points_redeem_btn) {
            if (!UserProvider.getInstance().isLogin()) {
                LoginUtils.requireLogin(getActivity());
                return;
            }
            IntegralCenterActivity.Companion.start(getActivity());
        }
    }

    /**
     * Pairs with the register call in onViewCreated, so events stop arriving once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each time the fragment becomes visible again, it re-applies the skin's status-bar text color
     * and asks for the page ad.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStatusBarDarkText(isStatusBarTextDark());
            MaxAdsManager.getInstance().loadOrShowMyPageAd(getActivity());
        }
    }

    /**
     * Reloads the points total on every resume, so changes made on other screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setStatusBarDarkText(isStatusBarTextDark());
        loadIntegral();
    }

    /**
     * Starting the fragment also runs onShowPage, so the header, the follow list and any pending
     * history reload refresh here as well.
     */
    @Override
    public void onStart() {
        super.onStart();
        onShowPage();
    }

    /**
     * EventBus delivers this on the main thread, so it can update the dot view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgEvent(UnreadMsgEvent event) {
        updateUnreadDot();
    }

    /**
     * Registers for EventBus here, asks UserProvider to refresh the logged-in user with a null
     * callback, and requests the page ad.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        if (UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().updateUserInfo(null);
        }
        MaxAdsManager.getInstance().loadOrShowMyPageAd(getActivity());
    }

    /**
     * A null event only refreshes the header and stats. Type 1 restarts the remote history fetch.
     * Type 6 reloads local history at once if the page is visible; otherwise it sets needsReload
     * so that onShowPage does it later. Any exception in this method is swallowed.
     */
    @Override
    public void onEventMessage(EventMessage event) {
        try {
            if (views == null) {
                return;
            }
            if (event != null) {
                int type = event.type;
                if (type == 1) {
                    loadRemoteHistory();
                } else if (type == 6) {
                    if (isVisible()) {
                        needsReload = false;
                        loadLocalHistory();
                    } else {
                        needsReload = true;
                    }
                }
            }
            if (UserProvider.getInstance().isLogin()) {
                userModel = UserProvider.getInstance().getUserInfo();
                // A logged-in model with no user returns here, which also skips the visibility
                // updates and refreshUserStats below.
                if (userModel.getUser() == null) {
                    return;
                }
                if (userModel.getUserDetail() != null) {
                    ImageLoadUtils.loadAvatar(views.avatar, userModel.getUserDetail().getAvatar());
                }
                // Shows the nickname when present and falls back to the username otherwise.
                String name = userModel.getUser().getNickname();
                if (name != null) {
                    views.nameView.setText(name);
                } else {
                    views.nameView.setText(userModel.getUser().getUsername());
                }
            } else {
                views.nameView.setText(R.string.login_or_register);
                views.idView.setText(R.string.login_tip);
                views.avatar.setImageResource(R.mipmap.logo);
            }
            // VIP block and login hint swap: logged in shows the VIP container and hides the id
            // line, logged out does the reverse.
            views.vipContainer.setVisibility(UserProvider.getInstance().isLogin() ? View.VISIBLE : View.GONE);
            views.idView.setVisibility(UserProvider.getInstance().isLogin() ? View.GONE : View.VISIBLE);

            refreshUserStats();
        } catch (Exception e) {
        }
    }

    /**
     * Intentionally does nothing; this fragment reacts to no ObjectIntEvent.
     */
    @Override
    public void onObjectIntEvent(ObjectIntEvent event) {
    }

    @Override
    protected int getDefaultClickId() {
        return R.id.layout_info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Keeps its own list and copies records in through setItems, so later changes to the caller's
     * list do not reach the adapter.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {
        private List<HistoryRecord> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HistoryRecord record = items.get(position);
            holder.nameView.setText(record.getVideoName());
            ImageLoadUtils.loadImageWithSize(
                    holder.thumb,
                    record.getVideoCover(),
                    (int) getResources().getDimension(R.dimen.movie_image_radius_s), R.drawable.default_cover_bg);
            holder.thumb.setDisableAll(true);
            // The stored time is scaled by 1000 in long arithmetic, so a value of 125 becomes
            // 125000 with no int overflow before formatting.
            String info = NumberFormatter.formatDuration(record.getCurrTime() * 1000L);
            holder.infoView.setText(info);

            // Opens the drama parsed from the stored JSON. A null parse result, or any exception
            // while parsing, falls back to opening the drama by id.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String data = record.getDramaJson();
                        DramaBean dramaBean = JsonUtils.getInstance().fromJson(data, DramaBean.class);
                        if (dramaBean == null) {
                            PlayDetailActvity.start(getContext(), record.getDramaId());
                        } else {
                            PlayDetailActvity.start(getContext(), dramaBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayDetailActvity.start(getContext(), record.getDramaId());
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root's layout_* attributes from the item XML
            // are not applied.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.record_movie_card_horizontal, null);
            return new ViewHolder(view);
        }

        /**
         * Replaces the contents, then rebinds every row. renderHistoryData calls it only with a
         * non-empty list.
         */
        public void setItems(List<HistoryRecord> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            MovieImageView thumb;
            TextView nameView;
            TextView infoView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_ly);
                thumb = itemView.findViewById(R.id.iv_thumb);
                nameView = itemView.findViewById(R.id.tv_name);
                infoView = itemView.findViewById(R.id.tv_info);
            }
        }
    }

    /**
     * An inner class so it can reach the fragment's context and views.dynamicItems. It inflates
     * against that list with attachToRoot false, so the item's layout parameters are kept but the
     * RecyclerView still does the attaching.
     */
    private class PageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView iconView;
        private MyPageConfig.PageItem item;
        private int position;

        public PageItemViewHolder() {
            super(LayoutInflater.from(getContext())
                    .inflate(R.layout.my_page_item, views.dynamicItems, false));
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the entry so the holder's own click handler can read its deep-link parameter,
         * then sets the name and loads the rounded icon.
         */
        public void bind(MyPageConfig.PageItem item, int position) {
            this.item = item;
            nameView.setText(item.getName());
            ImageLoadUtils.loadRadiusImage(iconView, item.getPicUrl());
            this.position = position;
        }

        /**
         * Passes the bound entry's param to the deep-link handler; bind always sets the entry
         * before the view is shown.
         */
        @Override
        public void onClick(View v) {
            NavigationUtils.handleDeepLink(requireContext(), item.getParam());
        }
    }

    /**
     * Looks up every view by id under the root. A missing id leaves its field null, and a view of
     * a different type throws ClassCastException.
     */
    static class MineViews {
        ImageView avatar;
        TextView nameView;
        TextView idView;
        TextView vipButton;
        TextView balanceView;
        TextView playCountView;
        TextView downCountView;
        View favoriteView;
        View downloadView;
        View qrcodeView;
        View feedbackView;
        View msgDot;
        TextView newMsgView;
        View infoView;
        View msgIcon;
        /**
         * Private but still readable from the enclosing fragment, since Java allows access to a
         * nested class's private members.
         */
        private RecyclerView historyList;
        ViewGroup adContainer;
        LinearLayout tab1;
        LinearLayout tab2;
        LinearLayout tab3;
        LinearLayout tab4;
        TextView signView;
        TextView signNameView;
        RecyclerView dynamicItems;
        TextView pageTitleView;
        RelativeLayout recordView;
        ImageView vipIcon;
        View settingIcon;
        ImageView supportIcon;
        /**
         * Shown only for logged-in users, by onEventMessage.
         */
        private final LinearLayout vipContainer;
        TextView pointsView;
        Button redeemButton;
        View scanView;
        FollowDramaLayout followDramas;

        /**
         * Shown or hidden by initViews according to the page config's enabled flag.
         */
        private View moreFunctions;

        MineViews(View rootView) {
            supportIcon = rootView.findViewById(R.id.iv_support);
            dynamicItems = rootView.findViewById(R.id.gl_dynamic_items);
            avatar = rootView.findViewById(R.id.iv_thumb);
            nameView = rootView.findViewById(R.id.tv_name);
            idView = rootView.findViewById(R.id.tv_id);
            vipButton = rootView.findViewById(R.id.tv_btn_vip);
            vipIcon = rootView.findViewById(R.id.iv_btn_vip);
            balanceView = rootView.findViewById(R.id.tv_balance);
            tab1 = rootView.findViewById(R.id.layout_tab_1);
            playCountView = rootView.findViewById(R.id.tv_play_count);
            tab3 = rootView.findViewById(R.id.layout_tab_3);
            downCountView = rootView.findViewById(R.id.tv_down_count);
            tab4 = rootView.findViewById(R.id.layout_tab_4);
            signView = rootView.findViewById(R.id.tv_sign);
            signNameView = rootView.findViewById(R.id.tv_sign_name);
            tab2 = rootView.findViewById(R.id.layout_tab_2);
            msgIcon = rootView.findViewById(R.id.iv_msg);
            msgDot = rootView.findViewById(R.id.v_msg);
            moreFunctions = rootView.findViewById(R.id.ll_more_function);
            downloadView = rootView.findViewById(R.id.layout_download);
            favoriteView = rootView.findViewById(R.id.layout_favorite);
            recordView = rootView.findViewById(R.id.layout_record);
            qrcodeView = rootView.findViewById(R.id.layout_qrcode);
            feedbackView = rootView.findViewById(R.id.layout_feedback);
            newMsgView = rootView.findViewById(R.id.tv_new_msg);
            infoView = rootView.findViewById(R.id.layout_info);
            historyList = rootView.findViewById(R.id.history_recycle_view);
            adContainer = rootView.findViewById(R.id.ad_feed_content);
            pageTitleView = rootView.findViewById(R.id.tv_page_items_title);
            settingIcon = rootView.findViewById(R.id.iv_setting);
            vipContainer = rootView.findViewById(R.id.mine_vip_container);
            pointsView = rootView.findViewById(R.id.mine_points_num);
            redeemButton = rootView.findViewById(R.id.mine_points_redeem_btn);
            scanView = rootView.findViewById(R.id.mine_scan);
            followDramas = rootView.findViewById(R.id.layout_follow_drama);
        }
    }
}
