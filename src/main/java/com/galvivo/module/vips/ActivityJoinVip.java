/*
 * Screen for buying a VIP product. On creation it loads the product list from ApiClient into
 * stacked, selectable cards with the first one preselected. The submit button asks for
 * confirmation before it creates an order for the selected card's product id. The selection is
 * held only in the cards' selected state, which clearSelection and getSelectedProductId find by
 * scanning the content layout's children. A successful order opens ActivitySuccess. A ResetEvent
 * posted on EventBus closes the screen, so registering in initView is paired with unregistering in
 * onDestroy.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.SwipeActivity;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.List;

import app.net.api.ApiClient;

import network.ApiResponse;
import network.RequestParams;
import network.RxSchedulers;

import app.event.ResetEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加入VIP
 */
public class ActivityJoinVip extends SwipeActivity implements View.OnClickListener {

    /**
     * Built in initView. Every other method here reads views through it, so none of them may run
     * before initView.
     */
    private ViewHolder views;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_vip;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Must come first, because the listeners and loadProducts all reach the views through this
        // holder.
        views = new ViewHolder(this);
        views.backButton.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);
        loadProducts();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent, and each click matches at most one of them.
        if (v.getId() == R.id.layout_back) {
            finish();
        }

        if (v.getId() == R.id.btn_submit) {
            // Confirming dismisses the dialog and then submits the order. Cancelling only
            // dismisses it.
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("支付中");
            dialog.setMessage("若无法完成，请手动重启助手后提交");
            dialog.show();
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        dialog.dismiss();
                        submitOrder();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Each card click clears every card and then selects this one, which keeps the selection to a
     * single card.
     */
    private VipsItemCardImpl createProductCard(RespProduct model) {
        final VipsItemCardImpl card = new VipsItemCardImpl(this);
        card.bindData(new CardItem(model));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                card.setSelected(true);
            }
        });
        return card;
    }

    /**
     * Children that are not product cards are skipped, so other views in the layout are left
     * untouched.
     */
    private void clearSelection() {
        for (int i = 0; i < views.contentLayout.getChildCount(); i++) {
            if (views.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                views.contentLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    // Returns the id of the selected product card, or -1 when none is selected
    private long getSelectedProductId() {
        // The first selected card in layout order decides the result.
        for (int i = 0; i < views.contentLayout.getChildCount(); i++) {
            if (views.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                VipsItemCardImpl impl = (VipsItemCardImpl) views.contentLayout.getChildAt(i);
                if (impl.isSelected()) {
                    // A selected card with no bound model also yields -1, which submitOrder treats
                    // the same as no selection.
                    return impl.getProductModel() != null ? impl.getProductModel().getId() : -1;
                }
            }
        }
        return -1;
    }

    /**
     * Shows the loading state while the request runs. On failure, the error state's retry runs
     * this whole method again.
     */
    private void loadProducts() {
        views.stateLayout.showLoading();
        ApiClient.getService().getProducts()
                .compose(RxSchedulers.dataTransformer())
                .subscribe(new WeakRefSubscriber<List<RespProduct>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        // Shows the error message and swaps in the error state with a retry
                        // handler.
                        ToastUtils.showToast(e.getMessage());
                        views.stateLayout.showError(new StatefulLayout.RetryListener() {
                            @Override
                            public void onRetry(View view) {
                                loadProducts();
                            }
                        });
                        return true;
                    }

                    @Override
                    public void onSuccess(List<RespProduct> items) throws Throwable {
                        views.stateLayout.showContent();
                        // The content state is shown before this check, so it stays shown even
                        // when a null list leads to the exception.
                        if (items == null) {
                            throw new BaseException("加载失败！");
                        }
                        showProducts(items);
                    }
                });
    }

    /**
     * Cards are appended in list order, and only index 0 starts selected. Three products give
     * three cards with the first one chosen. An empty list adds no cards, so a later submit finds
     * -1 and asks the user to choose.
     */
    private void showProducts(List<RespProduct> items) {
        for (int i = 0; i < items.size(); i++) {
            VipsItemCardImpl impl = createProductCard(items.get(i));
            impl.setSelected(i == 0);
            views.contentLayout.addView(impl);
        }
    }

    private void submitOrder() {
        // Loading is shown before the selection check. The check restores the content state itself
        // before returning early.
        views.stateLayout.showLoading();
        long productId = getSelectedProductId();
        if (productId < 0) {
            views.stateLayout.showContent();
            ToastUtils.showToast("请选择后再试！");
            return;
        }
        // The product id goes as a string parameter. This chain keeps the full ApiResponse, so the
        // code and data are checked below.
        ApiClient.getService().createOrder(RequestParams.of("productId", String.valueOf(productId)))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new WeakRefSubscriber<ApiResponse<RespCreateOrder>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        views.stateLayout.showContent();
                        return false;
                    }

                    @Override
                    public void onSuccess(ApiResponse<RespCreateOrder> response) throws Throwable {
                        views.stateLayout.showContent();
                        // A null response, a code other than 200 or missing data each end in the
                        // same BaseException.
                        if (response == null || response.getCode() != 200 || response.getData() == null) {
                            throw new BaseException("充值出错，请重试");
                        }
                        ToastUtils.showToast("创建订单成功,正在跳转支付页面…");
                        navigateToPayment(response.getData());
                    }
                });
    }

    /**
     * Opens ActivitySuccess with the value 2.
     */
    private void navigateToPayment(RespCreateOrder record) {
        ActivitySuccess.start(this, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(ResetEvent event) {
        finish();
    }

    /**
     * Looks up the four views once when it is constructed. These ids must exist in
     * activity_join_vip.
     */
    static class ViewHolder {
        LinearLayout backButton;
        LinearLayout contentLayout;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            this.backButton = activity.findViewById(R.id.layout_back);
            this.contentLayout = activity.findViewById(R.id.layout_content);
            this.submitButton = activity.findViewById(R.id.btn_submit);
            this.stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

}
