/*
 * Lists the user's withdrawal accounts, returns a picked one to the host activity, and lets
 * accounts be deleted or added. The base list fragment fetches getRequestUrl, turns the JSON into
 * cards through parseData and AppCardFactory, and reports card taps to onCardAction. Adding opens
 * FragmentAccountAddressAdd with request code 1000; onActivityResult matches that code and reloads
 * page 1, and a successful delete also reloads page 1.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespAccountWrapper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.ArrayList;
import java.util.List;

import network.ApiResponse;
import network.ApiObserver;
import network.RxSchedulers;

import l7.JsonUtils;

import cards.AppCardFactory;

import app.net.api.ApiClient;

public class FragmentAccountAddress extends BaseListFragment implements View.OnClickListener {

    private FragmentAccountAddressViews views;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_address;
    }

    /**
     * Deletes the account with the given id on the server, then reloads the list from page 1 and
     * shows a toast.
     */
    private void deleteAddress(int aid) {
        ApiClient.getService().deleteWithdrawAddress(aid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<RespAccountAddressDelete>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<RespAccountAddressDelete> response) throws Throwable {
                        // A reply code other than 200 becomes an exception carrying the server
                        // message, so the list is not reloaded and no success toast appears.
                        if (response.getCode() != 200) {
                            throw new Exception(response.getMsg());
                        }
                        pageLoader.loadPage(1, true);

                        ToastUtils.show("删除成功");
                    }
                });
    }

    @Override
    public void initListView() {
        views = new FragmentAccountAddressViews(getContentView());
        views.ivAdd.setOnClickListener(this);
        views.ivBack.setOnClickListener(this);

        // The empty-state button opens the same add screen as the add icon, so an empty list still
        // offers a way to add an account.
        getContentView().findViewById(R.id.tv_empty_btn).setOnClickListener(v -> {
            onAddClick(v);
        });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Only page 1 is ever requested; there is no load-more paging.
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "api/withdraw/address/getMyList";
    }

    @Override
    public List<CardItem> parseData(String result) {
        // Each element of the wrapper's data list becomes one CardItem of type 50, and a null data
        // list gives an empty list of cards.
        RespAccountWrapper respAccountWrapper = JsonUtils.getInstance().fromJson(result, RespAccountWrapper.class);

        List<CardItem> cardItems = new ArrayList<>();

        if (respAccountWrapper.getData() != null) {
            for (int i = 0; i < respAccountWrapper.getData().size(); i++) {
                CardItem cardItem = new CardItem(50, respAccountWrapper.getData().get(i));
                cardItems.add(cardItem);
            }
        }
        return cardItems;
    }

    @Override
    public CardFactory getCardFactory() {
        return AppCardFactory.getInstance();
    }

    @Override
    public void onCardAction(int action, Object data, AbsCardItemView view) {
        // The base handler runs first. Action 0 picks the account and action 1 asks before
        // deleting; other actions do nothing more here.
        super.onCardAction(action, data, view);
        if (action == 0) {
            // choose address
            Intent intent = new Intent();
            // The picked RespAccountAddress goes back under "data" with RESULT_OK, and the host
            // activity closes.
            intent.putExtra("data", (RespAccountAddress) data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (action == 1) {
            // confirm and delete address
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText("删除提示").setMessage("确定删除该账号？").setListener(ok -> {
                onDeleteConfirmed(data, dialog, ok);
            }).show();
        }
    }

    /**
     * The dialog closes whether the user confirmed or not, and only a confirm triggers the delete.
     */
    private void onDeleteConfirmed(Object data, ConfirmDialog dialog, boolean ok) {
        if (ok) {
            deleteAddress(((RespAccountAddress) data).getId());
        }
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 1000 whatever the resultCode is, so closing the add screen without
        // saving still refreshes the list.
        if (requestCode == 1000) {
            // refresh the page
            pageLoader.loadPage(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_add) {
            BirdCommentDialog.startForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
        }
    }

    private void onAddClick(View view) {
        BirdCommentDialog.startForResult(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
    }

    /**
     * Holds the title bar, list, pull-to-refresh and state views from the fragment's content view;
     * only ivBack and ivAdd get listeners here.
     */
    static class FragmentAccountAddressViews {

        ImageView ivBack;
        TextView tvTitle;
        ImageView ivAdd;
        RelativeLayout layoutTitle;
        RecyclerView recyclerView;
        SwipeRefreshLayout layoutRefresh;
        StatefulLayout layoutState;

        FragmentAccountAddressViews(View view) {

            ivBack = view.findViewById(R.id.iv_back);
            tvTitle = view.findViewById(R.id.tv_title);
            ivAdd = view.findViewById(R.id.iv_add);
            layoutTitle = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            layoutRefresh = view.findViewById(R.id.layout_refresh);
            layoutState = view.findViewById(R.id.layout_state);
        }
    }
}
