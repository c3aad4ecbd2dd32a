package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespAccountAddress;
import com.llktkzhic.android.R;

/**
 * A withdrawal account: type (and bank), number and real name. As a row of the account list
 * (card 50) a tap sends action 0 (choose) and its delete button action 1; as the chosen account
 * of the withdrawal screen (card 51) it has no delete button.
 */
public class AccountAddressCardImpl extends AbsCardItemView {
    private TextView type;
    private TextView number;
    private TextView name;
    private View delete;

    public AccountAddressCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_account_address;
    }

    @Override
    protected void initView(View view) {
        type = view.findViewById(R.id.tv_type);
        number = view.findViewById(R.id.tv_number);
        name = view.findViewById(R.id.tv_name);
        delete = view.findViewById(R.id.iv_delete);
    }

    @Override
    public void bindData(CardItem item) {
        RespAccountAddress address = (RespAccountAddress) item.getData();
        type.setText(TextUtils.isEmpty(address.getMark()) ? address.getType()
                : address.getType() + " " + address.getMark());
        number.setText(address.getNumber());
        name.setText(address.getName());
        delete.setVisibility(item.getType() == 50 ? VISIBLE : GONE);
        if (item.getType() == 50) {
            setOnClickListener(v -> sendCardEvent(0, address));
            delete.setOnClickListener(v -> sendCardEvent(1, address));
        }
    }
}
