/*
 * Task center screen: a list fragment that loads tasks from "api/ex/v3/task/list", sorts them by
 * type, hands them to TaskHelper, and flattens them into cards with one title card before each
 * type group. A header above the list shows total coins, total reward, a cash message and today's
 * sign-in state, and refreshHeaderInfo redraws it after visibility changes, finished loads,
 * refreshes and ClickEvents. initListView builds the view holder and registers with EventBus, and
 * onDestroy unregisters. Page 1 is reloaded on resume, on becoming visible and on any
 * DismissEvent.
 */
package com.galvivo.module;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.task.TaskHeaderView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.MessageHandler;
import com.galvivo.utils.UserPointsUtils;
import com.galvivo.views.PlaceholderDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import screen.DensityUtils;

import cards.AppCardFactory;
import l3.ScreenUtils;

import l7.JsonUtils;
import common.ListUtils;
import l7.NumberFormatter;

import app.event.ClickEvent;
import app.event.DismissEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements MessageHandler.MessageListener, but handleMessage does nothing, so any message
 * delivered here is dropped.
 */
public class FragmentTaskCenter extends BaseListFragment implements MessageHandler.MessageListener {

    /**
     * Set in initListView and null before it, which is why refreshHeaderInfo and onVisible check
     * it before touching views.
     */
    private TaskCenterHolder views;

    /**
     * Orders tasks by ascending type: a type 1 task against a type 3 task gives 1 - 3 = -2, so the
     * type 1 task sorts first.
     */
    private static int compareByType(RespTask s1, RespTask s2) {
        return s1.getType() - s2.getType();
    }

    /**
     * Gives the same ordering as compareByType and is passed to ListUtils.groupBy, so tasks whose
     * types compare equal end up in the same group.
     */
    private static int compareByTypeForGroup(RespTask s1, RespTask s2) {
        return s1.getType() - s2.getType();
    }

    private void showAlreadySignedToast() {
        // The toast is shown only when PlaceholderDialog.isSupported returns false for the current
        // activity.
        if (!PlaceholderDialog.isSupported(getActivity())) {
            ToastUtils.show("您今天已签到！");
        }
    }

    /**
     * A tap on the sign button only reaches the already-signed toast; no sign-in request is sent
     * from this class.
     */
    private void onSignButtonClick(View v) {
        showAlreadySignedToast();
    }

    private void onInviteClick(View v) {
        ActivityInviteDetail.start(getContext());
    }

    private void onBalanceClick(View v) {
        ActivityBalance.start(getContext());
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    public static void start(Context context) {
        CommonFragmentActivity.startFragment(context, FragmentTaskCenter.class);
    }

    /**
     * Can run before initListView, for example from onVisible, so the null guard returns early
     * instead of failing on unbuilt views.
     */
    private void refreshHeaderInfo() {
        if (views == null) return;
        views.pointTotal.setText("总金币 " + NumberFormatter.format(UserPointsUtils.getUserPoints()));
        views.pointValue.setText("+" + TaskHelper.getInstance().getTotalReward());
        // The total reward is converted by DramaUtils.toBaseCurrency and inserted into the
        // user_cash_msg format string, and the result is parsed as HTML so markup in that resource
        // takes effect.
        views.cashMsg.setText(Html.fromHtml(
                String.format(getResources().getString(R.string.user_cash_msg),
                        DramaUtils.toBaseCurrency(TaskHelper.getInstance().getTotalReward())))
        );
        // The button's selected state is the inverse of the signed flag: unsigned shows "点击签到"
        // with the button selected, signed shows "签到成功" with it deselected.
        if(UserPointsUtils.isSignedToday()){
            views.signMsg.setText("签到成功");
            views.signButton.setSelected(false);
        } else {
            views.signMsg.setText("点击签到");
            views.signButton.setSelected(true);
        }
    }


    @Override
    public void initListView() {
        views = new TaskCenterHolder(getContentView());
        // The header gets top padding equal to the status bar height and the content gets bottom
        // padding equal to the navigation bar height, so neither is drawn under the system bars.
        views.headerLayout.setPadding(0, DensityUtils.getStatusBarHeight(AppContext.getContext()), 0, 0);
        getContentView().setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(getActivity()));
        // The title bar holding the back button is hidden when this fragment is hosted by
        // MainTabActivity and shown when it is opened on its own through start.
        views.titleLayout.setVisibility(getActivity() instanceof  MainTabActivity ? View.GONE :View.VISIBLE);
        views.signButton.setOnClickListener((v) -> onSignButtonClick(v));
        views.headerLayout.setOnClickListener((v) -> onInviteClick(v));
        views.withdrawButton.setOnClickListener((v) -> onBalanceClick(v));
        // Required for onSignEvent and onDismissEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // An exchange rate of zero or less hides the withdraw button, so the balance screen cannot
        // be opened from here.
        if (ConfigAccountSetting.read().getExchangeRate() <= 0) {
            views.withdrawButton.setVisibility(View.GONE);
        }
        views.backButton.setOnClickListener((v)-> onBackClick(v));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // With load-more off, every reload in this class asks for page 1, so the whole task list
        // comes from that one page.
        return false;
    }

    @Override
    public int getPageSize() {
        return 100;
    }


    @Override
    public List<CardItem> parseData(String data) {
        // Returns null, not an empty list, when the JSON does not parse, the code is not 200, or
        // the data list is missing.
        RespTaskWrapper tasks = JsonUtils.getInstance().fromJson(data, RespTaskWrapper.class);
        if (tasks == null || tasks.getCode() != 200 || tasks.getData() == null)
            return null;

        // Sorts the response list in place, so TaskHelper receives the list already in ascending
        // type order and tasks of one type sit next to each other before grouping.
        Collections.sort(tasks.getData(), (task1, task2) -> compareByType(task1, task2));
        TaskHelper.getInstance().setTasks(tasks.getData());

        // 按任务类型分组，每组前加一个标题项
        List<List<RespTask>> taskGroups = ListUtils.groupBy(tasks.getData(), (task1, task2) -> compareByTypeForGroup(task1,task2));
        // Example: types [2, 1, 2] sort to [1, 2, 2] and group into [[1], [2, 2]], which gives a
        // title card of type 47 for type 1, one task card of type 46, a title card for type 2 and
        // two task cards, five cards in all.
        List<CardItem> list = new ArrayList<>();
        for (int i = 0; i < taskGroups.size(); i++) {
            // The title text comes from the type of the group's first task, looked up through
            // TaskHelper.getTypeTitle.
            list.add(new CardItem(47, TaskHelper.getTypeTitle(taskGroups.get(i).get(0).getType())));
            for (int j = 0 ; j < taskGroups.get(i).size(); j++) {
                list.add(new CardItem(46, taskGroups.get(i).get(j)));
            }
        }
        return list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_center;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/task/list";
    }


    /**
     * Any ClickEvent posted on the default bus redraws only the header; the list is not reloaded.
     */
    @Subscribe
    public void onSignEvent(ClickEvent event) {
        refreshHeaderInfo();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Subscribe
    public void onDismissEvent(DismissEvent event) {
        // Any DismissEvent reloads page 1 with the same call used by onVisible and onResume.
        pageLoader.loadPage(1, true);
    }

    @Override
    public CardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Creates a new TaskHeaderView on every call, so each call yields a separate header
        // instance.
        return new TaskHeaderView(getContext());
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Called before the holder check because refreshHeaderInfo already handles a null holder;
        // the reload below is skipped until initListView has run.
        refreshHeaderInfo();
        if (views == null) return;
        pageLoader.loadPage(1, true);
    }


    @Override
    public void onLoadFinished() {
        // The header is redrawn after the base class finishes loading, so it reflects the data
        // just loaded.
        super.onLoadFinished();
        // 刷新我的金币显示
        refreshHeaderInfo();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshHeaderInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in initListView, after which this fragment no longer
        // receives EventBus events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, separately from the reload that onVisible triggers.
        pageLoader.loadPage(1, true);
    }

    /**
     * Looks up each view once from the root passed in; a field stays null if the layout has no
     * view with that id.
     */
    class TaskCenterHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        ImageView signButton;
        TextView signMsg;
        ImageView backButton;
        TextView pointTitle;
        TextView pointValue;
        TextView pointMsg;
        TextView cashMsg;
        View divider;
        TextDrawableView pointTotal;
        RelativeLayout headerLayout;
        StatefulLayout stateLayout;
        TextView withdrawButton;
        RelativeLayout titleLayout;

        TaskCenterHolder(View rootView) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            signButton = rootView.findViewById(R.id.iv_sign_btn);
            signMsg = rootView.findViewById(R.id.tv_sign_msg);
            backButton = rootView.findViewById(R.id.iv_back);
            pointTitle = rootView.findViewById(R.id.tv_point_title);
            pointValue = rootView.findViewById(R.id.tv_point_value);
            pointMsg = rootView.findViewById(R.id.tv_point_msg);
            cashMsg = rootView.findViewById(R.id.tv_cash_msg);
            divider = rootView.findViewById(R.id.view_line);
            pointTotal = rootView.findViewById(R.id.tv_point_total);
            headerLayout = rootView.findViewById(R.id.layout_header);
            stateLayout = rootView.findViewById(R.id.layout_state);
            withdrawButton = rootView.findViewById(R.id.tv_withdraw);
            titleLayout = rootView.findViewById(R.id.layout_title);
        }
    }
}
