/*
 * Withdrawal screen: it shows the account balance, lets the user pick one of five fixed amounts
 * not above that balance and a withdrawal account, and submits after a confirmation dialog.
 * onResume reloads both the account and the address list each time the screen returns. loadAccount
 * converts the balance with DramaUtils.toBaseCurrency into the balance field, which decides which
 * amount tiles can be selected and which are dimmed. selectedAddress comes from the address page
 * result (request 1000) and is kept only while its id is still in the server's list. Submission
 * converts the chosen amount back with toLocalCurrency before calling applyWithdraw.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespUserAccount;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DramaUtils;
import com.galvivo.utils.LoginUtils;
import com.galvivo.utils.WeakRefSubscriber;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RollingNumberTextView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import java.util.List;

import cards.AppCardFactory;

import network.ApiObserver;
import network.ApiResponse;
import network.RxSchedulers;

import common.ListUtils;

import app.event.ResetEvent;

import app.net.api.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBalance extends SwipeActivity implements View.OnClickListener {

  /**
   * Opens only for a logged-in user whose stored account setting has a positive exchange rate;
   * otherwise it either asks for login or returns silently.
   */
  public static void start(Context context) {
    if (!UserProvider.getInstance().isLogin()) {
      LoginUtils.requireLogin(context);
      return;
    }
    ConfigAccountSetting config = ConfigAccountSetting.read();
    if (config == null || config.getExchangeRate() <= 0) {
      return;
    }
    context.startActivity(new Intent(context, ActivityBalance.class));
  }

  /**
   * A single placeholder view, inflated in initView and shown in accountLayout whenever no valid
   * account is chosen; it is removed and re-added rather than recreated.
   */
  private View addressButton;
  private RespAccountAddress selectedAddress;
  private BalanceViews views;
  /**
   * The balance after toBaseCurrency; tile values are compared against it in whole units.
   */
  private float balance = 0f;
  /**
   * Holds the tag last written by setAmountSelected; submitWithdraw overwrites it with
   * getSelectedAmount, where -1 means no tile is selected.
   */
  private int selectedAmount = -1;

  private void loadAddresses() {
    views.stateLayout.showLoading();
    ApiClient.getService().getWithdrawAddressList()
        .compose(RxSchedulers.applySchedulers())
        .subscribe(new ApiObserver<ApiResponse<List<RespAccountAddress>>>() {
          @Override
          public boolean onFailure(Throwable e) {
            views.stateLayout.showContent();
            return super.onFailure(e);
          }

          @Override
          public void onSuccess(
              ApiResponse<List<RespAccountAddress>> listApiResponse)
              throws Throwable {
            views.stateLayout.showContent();
            // An empty list also drops an existing selection, and having no selection always shows
            // the placeholder, even when the list has entries.
            if (ListUtils.isEmpty(listApiResponse.getData()) || selectedAddress == null) {
              views.accountLayout.removeAllViews();
              views.accountLayout.addView(addressButton);
              selectedAddress = null;
              return;
            }
            views.accountLayout.removeAllViews();
            // 仅当选中的账户仍在列表中时才显示
            for (RespAccountAddress address : listApiResponse.getData()) {
              // Ids are compared with ==; the card built with type 51 shows the selectedAddress
              // object from the page result, not the matching server item.
              if (address.getId() == selectedAddress.getId()) {
                AbsCardItemView itemView =
                    AppCardFactory.getInstance().createCard(ActivityBalance.this, 51);
                CardItem item = new CardItem(selectedAddress);
                itemView.bindData(item);
                views.accountLayout.addView(itemView);
                itemView.setOnClickListener(view -> openAddressPage(view));
                return;
              }
            }
            // Reached when no listed id matches the chosen account, so the selection is dropped
            // and the placeholder returns.
            views.accountLayout.addView(addressButton);
            selectedAddress = null;
          }
        });
  }

  private void clearAmountSelection() {
    for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
      TextView tempView = (TextView) views.amountGrid.getChildAt(i);
      setAmountSelected(tempView, false);
    }
  }

  /**
   * The Integer tag holds the amount; getSelectedAmount, setAmountSelected and
   * updateAmountAvailability cast it back to int.
   */
  private TextView createAmountItem(int value) {
    TextView textView = (TextView) LayoutInflater.from(this)
        .inflate(R.layout.balance_money_item, null);
    textView.setText(value + "元");
    textView.setTag(value);
    textView.setOnClickListener(v -> {
      onAmountClicked(value, textView, v);
    });
    return textView;
  }

  private void loadAccount() {
    views.stateLayout.showLoading();
    ApiClient.getService().getUserAccount().compose(RxSchedulers.dataTransformer())
        .subscribe(new WeakRefSubscriber<RespUserAccount>() {
          @Override
          public boolean onFailure(Throwable e) {
            views.stateLayout.showContent();
            return true;
          }

          @Override public void onSuccess(RespUserAccount respUserAccount) throws Throwable {
            views.stateLayout.showContent();
            if (respUserAccount == null) {
              throw new BaseException("获取账号信息出错！");
            }
            // The first figure shows the raw account balance and the second shows the converted
            // value that is used for the amount checks.
            views.balanceText.setNumber((float) respUserAccount.getBalance(), true);
            balance = DramaUtils.toBaseCurrency((float) respUserAccount.getBalance());
            views.balanceTextSecond.setNumber(balance, true);
            clearAmountSelection();
            // The first tile (10) is preselected after each load; updateAmountAvailability then
            // deselects it if the balance is below 10, for example at a balance of 5, so
            // getSelectedAmount returns -1.
            setAmountSelected((TextView) views.amountGrid.getChildAt(0), true);
            updateAmountAvailability();
          }
        });
  }

  /**
   * Returns the tag of the first selected tile, or -1; at most one tile is selected because each
   * selection path clears the others first.
   */
  private int getSelectedAmount() {
    for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
      if (views.amountGrid.getChildAt(i).isSelected()) {
        return (int) views.amountGrid.getChildAt(i).getTag();
      }
    }
    return -1;
  }

  private void onAmountClicked(int value, TextView textView, View v) {
    // A tile can be selected only when its value is not above balance. An amount above it shows a
    // toast instead.
    if (value <= balance) {
      // With a balance of 40, tapping 10 or 30 lands here, while tapping 50 shows the toast
      // instead.
      clearAmountSelection();
      setAmountSelected(textView, true);
    } else {
      ToastUtils.show("金币不足");
    }
  }

  private void openAddressPage(View view) {
    CommonFragmentActivity.startForResult(this, FragmentAccountAddress.class, null, 1000);
  }

  private void confirmWithdraw(ConfirmDialog dialog, boolean isTrue) {
    if (isTrue) {
      submitWithdraw();
    }
    dialog.dismiss();
  }

  private void setAmountSelected(TextView textView, boolean select) {
    // selectedAmount is written even when a tile is deselected, so it holds the last tile touched;
    // that is why submitWithdraw recomputes it.
    selectedAmount = (int) textView.getTag();
    textView.setSelected(select);
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(getResources().getColor(select ? R.color.color_ffFCAA01 : R.color.color_ff666666));
  }

  private void submitWithdraw() {
    try {
      selectedAmount = getSelectedAmount();
      // Both checks throw plain Exceptions that the catch below turns into toasts, so no request
      // is sent; the amount is checked before the account.
      if (selectedAmount <= 0) {
        throw new Exception("您还没选提现金额");
      }
      if (selectedAddress == null) {
        throw new Exception("您还没选提现账户");
      }

      views.stateLayout.showLoading();
      // The account id and the amount converted back to the local currency are sent; loading stays
      // on until a callback runs.
      ApiClient.getService().applyWithdraw(selectedAddress.getId(), DramaUtils.toLocalCurrency(selectedAmount))
          .compose(RxSchedulers.applySchedulers())
          .subscribe(new WeakRefSubscriber<ApiResponse<String>>() {
            @Override
            public boolean onFailure(Throwable e) {
              views.stateLayout.showContent();
              ToastUtils.show(e.getMessage());
              return super.onFailure(e);
            }

            @Override
            public void onSuccess(ApiResponse<String> stringApiResponse)
                throws Throwable {
              views.stateLayout.showContent();
              // Any code other than 200 is raised as a BaseException carrying the server message;
              // otherwise ActivitySuccess is started with 1.
              if (stringApiResponse.getCode() != 200) {
                throw new BaseException(stringApiResponse.getMsg());
              }
              ToastUtils.show("申请提现成功！");
              ActivitySuccess.start(ActivityBalance.this, 1);
            }
          });
    } catch (Exception ex) {
      ToastUtils.show(ex.getMessage());
    }
  }

  private void updateAmountAvailability() {
    for (int i = 0; i < views.amountGrid.getChildCount(); i++) {
      // Tiles above the balance are deselected and set to half alpha, the rest to full alpha;
      // dimmed tiles can still be tapped, but onAmountClicked only shows a toast.
      if ((int) views.amountGrid.getChildAt(i).getTag() > balance) {
        TextView tempView = (TextView) views.amountGrid.getChildAt(i);
        setAmountSelected(tempView, false);
        views.amountGrid.getChildAt(i).setAlpha(.5f);
      } else {
        views.amountGrid.getChildAt(i).setAlpha(1f);
      }
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_balance;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    views = new BalanceViews(this);
    views.backLayout.setOnClickListener(this);
    views.submitButton.setOnClickListener(this);
    views.inviteButton.setOnClickListener(this);
    // The order matters because loadAccount preselects child 0, which is the 10 tile.
    views.amountGrid.addView(createAmountItem(10));
    views.amountGrid.addView(createAmountItem(30));
    views.amountGrid.addView(createAmountItem(50));
    views.amountGrid.addView(createAmountItem(100));
    views.amountGrid.addView(createAmountItem(200));

    addressButton =
        LayoutInflater.from(this).inflate(R.layout.address_btn_layout, null);
    addressButton.setOnClickListener(view -> openAddressPage(view));

    // Needed for onSuccessCloseEvent to receive ResetEvent; onDestroy unregisters.
    EventBus.getDefault().register(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1000 is the request code used by openAddressPage; the selection is replaced only when the
    // result carries data.
    if (requestCode == 1000) {
      if (data != null) {
        selectedAddress = (RespAccountAddress) data.getSerializableExtra("data");
      }
    }
    // Runs for every result, whatever the request code, so the shown account is checked against
    // the server list again.
    loadAddresses();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.layout_back) {
      finish();
    }

    if (v.getId() == R.id.btn_submit) {
      ConfirmDialog dialog = new ConfirmDialog(this);
      dialog.setTitleText("提现提示")
          .setMessage("确定提现到账户？")
          .setListener(isTrue -> confirmWithdraw(dialog, isTrue))
          .show();
    }

    if (v.getId() == R.id.btn_invite) {
      CommonFragmentActivity.start(this, FragmentWithdrawRecord.class, null);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * On the first resume, balance is still 0, so updateAmountAvailability dims all five tiles until
   * loadAccount's callback runs it again with the loaded balance.
   */
  @Override protected void onResume() {
    super.onResume();
    loadAccount();
    updateAmountAvailability();
    loadAddresses();
  }

  /**
   * A ResetEvent, delivered on the main thread, closes this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSuccessCloseEvent(ResetEvent event) {
    finish();
  }

  /**
   * Holds each view looked up once by id so the rest of the class reaches them through the views
   * field.
   */
  static class BalanceViews {
    LinearLayout backLayout;
    RelativeLayout topLayout;
    TextView priceTitle;
    RollingNumberTextView balanceText;
    RollingNumberTextView balanceTextSecond;
    Button inviteButton;
    CustomGridView amountGrid;
    LinearLayout accountLayout;
    Button submitButton;
    StatefulLayout stateLayout;

    BalanceViews(SwipeActivity activity) {
      backLayout = activity.findViewById(R.id.layout_back);
      topLayout = activity.findViewById(R.id.layout_top);
      priceTitle = activity.findViewById(R.id.tv_price_title);
      balanceText = activity.findViewById(R.id.tv_balance);
      balanceTextSecond = activity.findViewById(R.id.tv_balance_2);
      inviteButton = activity.findViewById(R.id.btn_invite);
      amountGrid = activity.findViewById(R.id.layout_grid);
      accountLayout = activity.findViewById(R.id.layout_account);
      submitButton = activity.findViewById(R.id.btn_submit);
      stateLayout = activity.findViewById(R.id.layout_state);
    }
  }
}
