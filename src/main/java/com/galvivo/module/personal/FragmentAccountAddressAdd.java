/*
 * Form for adding a withdrawal account: the user picks one of three account types, fills in the
 * account, the real name and, for the bank type, a bank name, then submits. The chosen type lives
 * in accountType, which setTypeSelected sets from the tapped view's tag; the same call shows or
 * hides the bank-name fields. Submit runs validateInput, which reads the trimmed text into the
 * input fields. Only if it throws nothing does submitAddress send them and close the activity on
 * success.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import network.ApiResponse;
import network.ApiObserver;
import network.RxSchedulers;

import app.net.api.ApiClient;

public class FragmentAccountAddressAdd extends BaseFragment implements View.OnClickListener {

    private FragmentAccountAddressAddViews views;

    // input
    private String accountType;
    private String account;//账户
    private String name;//姓名
    private String bankName;//银行

    /**
     * The checks run in order and the first failure throws with its message, so an empty account
     * is reported even if the name is also empty. Limits are 100 characters for the account and 20
     * for the name, counted after trimming.
     */
    private void validateInput() throws BaseException {
        account = views.edtAccount.getText().toString().trim();
        bankName = views.edtBankName.getText().toString().trim();
        name = views.edtName.getText().toString().trim();
        if (TextUtils.isEmpty(accountType)) {
            throw new BaseException("您还没选账户类型");
        }
        if (TextUtils.isEmpty(account)) {
            throw new BaseException("账户地址不能为空");
        }
        if (account.length() > 100) {
            throw new BaseException("账户地址过长");
        }
        if (TextUtils.isEmpty(name)) {
            throw new BaseException("真实姓名不能为空");
        }
        if (name.length() > 20) {
            throw new BaseException("真实姓名过长");
        }
        // This is a substring test: "支付宝" and "微信" occur in the string and "银行" does not, so only
        // the bank type needs a bank name.
        if (!"支付宝|微信".contains(accountType)) {
            if (TextUtils.isEmpty(bankName)) {
                throw new BaseException("银行信息未填");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_address_add;
    }

    @Override
    protected void initViews() {
        views = new FragmentAccountAddressAddViews(getContentView());
        views.btnSubmit.setOnClickListener(this);
        views.ivClose.setOnClickListener(this);

        // The container is cleared first so that running initViews again does not add a second set
        // of type buttons.
        views.accountTypes.removeAllViews();
        views.accountTypes.addView(createTypeView("支付宝"));
        views.accountTypes.addView(createTypeView("微信"));
        views.accountTypes.addView(createTypeView("银行"));

        // select the first one
        resetTypeSelection();
        // This must come after resetTypeSelection, because each setTypeSelected call overwrites
        // accountType. The reset loop leaves it as "银行", and this call sets it back to "支付宝" with
        // the bank fields hidden.
        setTypeSelected((TextView) views.accountTypes.getChildAt(0), true);
    }

    private void resetTypeSelection() {
        for (int i = 0; i < views.accountTypes.getChildCount(); i++) {
            setTypeSelected((TextView) views.accountTypes.getChildAt(i), false);
        }
    }

    private TextView createTypeView(String name) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.balance_account_type_item, null);
        view.setText(name);
        // The tag holds the type name that setTypeSelected copies into accountType and
        // submitAddress later sends as the type.
        view.setTag(name);
        view.setOnClickListener(itemView -> {
            onTypeClick(view, itemView);
        });
        return view;
    }

    private void onTypeClick(TextView view, View itemView) {
        // This uses the same reset-then-select order as initViews, so the tapped type is what ends
        // up in accountType.
        resetTypeSelection();
        setTypeSelected(view, true);
    }

    private void setTypeSelected(TextView view, boolean selected) {
        // This is set even when deselecting, so accountType always holds the tag of the last view
        // passed in.
        accountType = (String) view.getTag();
        view.setSelected(selected);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(selected ? R.color.color_ffFCAA01 : R.color.color_ff666666));


        boolean showBankName = !"支付宝|微信".contains(accountType);
        views.tvBankName.setVisibility(showBankName?View.VISIBLE:View.GONE);
        views.edtBankName.setVisibility(showBankName?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            try {
                validateInput();
                submitAddress();
            } catch (BaseException e) {
                // A validation failure only shows its message; nothing is sent.
                ToastUtils.show(e.getMessage());
            }
        }
        if (v.getId() == R.id.iv_close) {
            getActivity().finish();
        }
    }

    private void submitAddress() {
        RequestAddress data = new RequestAddress();
        // The bank name is sent as the mark field, for 银行 only.
        data.setMark("支付宝|微信".contains(accountType) ? null : bankName);
        data.setNumber(account);
        data.setType(accountType);
        data.setName(name);
        ApiClient.getService().addWithdrawAddress(data).compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<String>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) throws Throwable {
                        // A reply code other than 200 becomes an exception with the server
                        // message, and finish is not reached, so the form stays open for another
                        // try.
                        if (response.getCode() != 200) {
                            throw new Exception(response.getMsg());
                        }
                        getActivity().finish();
                        ToastUtils.show("添加成功");
                    }
                });
    }

    static class FragmentAccountAddressAddViews {

        CustomGridView accountTypes;
        EditText edtAccount;
        EditText edtBankName;
        EditText edtName;
        Button btnSubmit;
        ImageView ivClose;
        TextView tvBankName;

        FragmentAccountAddressAddViews(View view) {

            accountTypes = view.findViewById(R.id.account_types);
            edtAccount = view.findViewById(R.id.edit_account);
            edtBankName = view.findViewById(R.id.edit_bank_name);
            edtName = view.findViewById(R.id.edit_name);
            btnSubmit = view.findViewById(R.id.btn_submit);
            ivClose = view.findViewById(R.id.iv_close);
            tvBankName = view.findViewById(R.id.tv_bank_name);
        }
    }
}
