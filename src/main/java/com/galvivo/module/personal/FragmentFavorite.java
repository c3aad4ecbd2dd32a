/*
 * Shows the logged-in user's favorites as a grid of cards and lets the user tick and delete them
 * in an edit mode. parseData turns the favorites JSON into CardItems and stamps each card with the
 * current editMode. The edit button posts a CountEvent with count 0 through EventBus, and this
 * fragment receives it itself in onEditEvent. That handler flips editMode, pushes it to every card
 * and opens or closes the drawer, whose callbacks then set the list's bottom margin and the edit
 * button's selected state. Select-all and delete act on the checked flags of the current cards,
 * and a successful delete reloads page 1.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adv.views.AdvManager;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.LayoutHelper;
import com.galvivo.utils.LoginUtils;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.player.android.R;

import java.util.ArrayList;
import java.util.List;

import app.net.api.ApiClient;
import cards.AppCardFactory;
import drawer.OnDrawerListener;
import app.event.CountEvent;
import l7.GsonUtils;
import network.ApiResponse;
import network.RxSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavorite extends BaseListFragment implements View.OnClickListener {

    private FavoriteViews views;
    private Gson gson;
    /**
     * Shared by parseData, onEditEvent and the drawer callbacks. Cards built by parseData copy it,
     * so a reload during editing still yields cards in edit mode.
     */
    private boolean editMode = false;

    /**
     * Entry point for opening the screen. When no user is logged in, it hands off to the login
     * flow and returns without starting the fragment.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            LoginUtils.requireLogin(context);
            return;
        }
        CommonFragmentActivity.startFragment(context, FragmentFavorite.class);
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/favorites/getFavorites";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public CardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from LayoutHelper rather than being fixed here, so this grid uses
        // the same span count that LayoutHelper reports for rank lists.
        return new GridLayoutManager(getContext(), LayoutHelper.getInstance().getRankSpanCount());
    }

    @Override
    public void initListView() {
        views = new FavoriteViews(getContentView());
        // parseData dereferences gson, so this assignment must happen before any response is
        // parsed.
        this.gson = GsonUtils.getGson();
        // Needed so onEditEvent receives the CountEvent posted by the edit button. It is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        views.drawerView.setOnClickListener(this);
        views.backLayout.setOnClickListener(this);
        views.editButton.setOnClickListener(this);
        views.selectAllButton.setOnClickListener(this);
        views.deleteButton.setOnClickListener(this);

        AdvManager.requestInterstitial(getActivity(), AppContext.getInteger(R.integer.ad_interstitial_fav));
    }

    @Override
    public List<CardItem> parseData(String str) {
        List<CardItem> list = new ArrayList<>();
        // If the JSON parses to null or the code is not 200, the list is returned empty.
        RespFavorites respFavorites = this.gson.fromJson(str, RespFavorites.class);
        if (respFavorites != null && respFavorites.getCode() == 200 && respFavorites.getData() != null &&
                respFavorites.getData() != null) {
            for (int i = 0; i < respFavorites.getData().size(); i++) {
                DramaBean dramaBean = DramaUtils.toDramaBean((RespFavorites.DataBean) respFavorites.getData().get(i));
                // Types 1 and 2 both become card type 11, and every other type becomes 12. For
                // example, a favorite of type 3 gets card type 12.
                if (dramaBean.getType() == 1) {
                    list.add(new CardItem(11, dramaBean));
                } else if (dramaBean.getType() == 2) {
                    list.add(new CardItem(11, dramaBean));
                } else {
                    list.add(new CardItem(12, dramaBean));
                }
            }
            // Copies the current editMode onto the fresh cards, so a reload while editing keeps
            // them in edit mode.
            for (int i2 = 0; i2 < list.size(); i2++) {
                list.get(i2).setEditMode(this.editMode);
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (view.getId() == R.id.iv_edit) {
            // The edit button does not toggle anything directly. Toggling happens only when
            // onEditEvent receives this count-0 event.
            EventBus.getDefault().post(new CountEvent(0));
        }
        if (view.getId() == R.id.tv_btn_all) {
            // Flips the button's selected state and copies the new value to every card's checked
            // flag. A second tap therefore unticks everything, and the label switches between its
            // two texts.
            views.selectAllButton.setSelected(!views.selectAllButton.isSelected());
            for (int i = 0; i < getDataList().size(); i++) {
                ((CardItem) getDataList().get(i)).setChecked(views.selectAllButton.isSelected());
            }
            views.selectAllButton.setText(views.selectAllButton.isSelected() ? "全不选" : "全选");
            // The adapter must be told about the changed flags, or the checkmarks on screen stay
            // stale.
            notifyDataChanged();
        }
        if (view.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void updateListMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.stateLayout.getLayoutParams();
        // In edit mode, the bottom margin is the favorite_margin_bottom dimension minus ten
        // dpUnit; otherwise it is 0. For example, with a 150 px dimension and dpUnit 3, the margin
        // is 150 - 30 = 120.
        layoutParams.bottomMargin = editMode ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - dpUnit * 10 : 0;
        views.stateLayout.setLayoutParams(layoutParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(CountEvent countEvent) {
        // Only count 0 toggles edit mode; events carrying any other count are ignored here.
        if (countEvent.count == 0) {
            editMode = !editMode;
            for (int i = 0; i < getDataList().size(); i++) {
                ((CardItem) getDataList().get(i)).setEditMode(editMode);
            }
            // Cards must redraw after their editMode changes.
            notifyDataChanged();
            if (editMode) {
                // The margin and edit-button updates are not done here; they run in drawerListener
                // once the drawer reports that it has opened or closed.
                views.drawerView.open(this.drawerListener);
            } else {
                views.drawerView.close(this.drawerListener);
            }
        }
    }

    public OnDrawerListener drawerListener = new OnDrawerListener() {
        @Override
        public void onClosed(View view) {
            // Checking editMode means a close callback arriving after the user has already
            // switched back into edit mode leaves the margin and button alone.
            if (!FragmentFavorite.this.editMode) {
                FragmentFavorite.this.updateListMargin();
                FragmentFavorite.this.views.editButton.setSelected(false);
            }
        }

        @Override
        public void onOpened(View view) {
            // Same guard as onClosed: an open callback only applies while editMode is still true.
            if (FragmentFavorite.this.editMode) {
                FragmentFavorite.this.updateListMargin();
                FragmentFavorite.this.views.editButton.setSelected(true);
            }
        }
    };

    private void deleteSelected() {
        // Shows loading before the request; the subscriber's onFailure switches back to content.
        views.stateLayout.showLoading();
        String str = "";
        // Builds a comma-separated list of the checked cards' favorite ids, with no leading comma.
        // For example, checked ids 5 and 9 give "5,9".
        for (int i = 0; i < getDataList().size(); i++) {
            if (((CardItem) getDataList().get(i)).isChecked()) {
                if (!str.isEmpty()) {
                    str = str + ",";
                }
                str = str + ((DramaBean) ((CardItem) getDataList().get(i)).getData()).getFavoriteId();
            }
        }
        ApiClient.getService().deleteFavorite(str).compose(RxSchedulers.ioToMain).subscribe(new WeakRefSubscriber<ApiResponse>() {
            @Override
            public boolean onFailure(Throwable th) {
                FragmentFavorite.this.views.stateLayout.showContent();
                return super.onFailure(th);
            }

            @Override
            public void onSuccess(ApiResponse response) throws Throwable {
                // The loading state stays up while page 1 is fetched again. The response code is
                // not checked, so any success callback triggers the reload.
                FragmentFavorite.this.views.stateLayout.showLoading();
                FragmentFavorite.this.pageLoader.loadPage(1, true);
            }
        });
    }

    /**
     * Looks up the screen's widgets once from the content view, so the rest of the fragment reads
     * them as fields.
     */
    static class FavoriteViews {
        LinearLayout backLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        RelativeLayout titleLayout;
        ImageView editButton;
        StatefulLayout stateLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        FavoriteViews(View view) {
            backLayout = view.findViewById(R.id.layout_back);
            editButton = view.findViewById(R.id.iv_edit);
            titleLayout = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
            selectAllButton = view.findViewById(R.id.tv_btn_all);
            deleteButton = view.findViewById(R.id.tv_btn_delete);
            drawerView = view.findViewById(R.id.drawer_view);
        }
    }
}
