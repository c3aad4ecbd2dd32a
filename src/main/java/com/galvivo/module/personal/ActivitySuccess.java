/*
 * Shows a result screen after a withdrawal request or a payment, choosing its three message lines
 * and the submit button's visibility from an int in the launching intent. start writes that int
 * under the "type" key and initView reads it back, so both must keep the same key. The back button
 * posts a ResetEvent on the default EventBus before closing, while the submit button only closes.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.utils.AppContext;
import com.llktkzhic.android.R;

import app.event.ResetEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现/支付成功 页面
 */
public class ActivitySuccess extends SwipeActivity implements View.OnClickListener {

    private ActivitySuccessViews views;

    /**
     * Holds the "type" extra; -1 means none was given, and that falls into the payment branch.
     */
    private int resultType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_success;
    }

    public static void start(Context context,int resultType) {
        Intent intent = new Intent(context, ActivitySuccess.class);
        intent.putExtra("type",resultType);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        views = new ActivitySuccessViews(this);
        views.btnBack.setOnClickListener(this);
        views.btnSubmit.setOnClickListener(this);

        // For example, start(ctx, 1) gives 1 here and takes the withdrawal branch, while a missing
        // extra gives -1 and any value other than 1 shows the payment text.
        resultType = getIntent().getIntExtra("type",-1);

        if(resultType == 1){ // 1=提现申请
            views.tvMessage1.setText("提现申请已提交");
            views.tvMessage2.setText("最快24小时内，提现金额可到账");
            views.tvMessage3.setText("非工作时间审核较慢，请耐心等待");
            views.btnSubmit.setVisibility(View.GONE);
        } else {
            views.tvMessage1.setText("支付成功");
            views.tvMessage2.setText(AppContext.getString(R.string.vip_pay_success));
            views.tvMessage3.setText("遇到问题请联系客服");
            views.btnSubmit.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        // Only leaving through the back button posts ResetEvent, so listeners are not told when
        // the user closes through submit.
        if (v.getId() == R.id.btn_back) {
            EventBus.getDefault().post(new ResetEvent());
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            finish();
        }
    }


    /**
     * Looks the views up once so initView and onClick reuse them; the layout from getLayoutId must
     * already be in the activity, or the lookups return null.
     */
    static class ActivitySuccessViews {

        TextView tvMessage1;
        TextView tvMessage2;
        TextView tvMessage3;
        Button btnBack;
        Button btnSubmit;
        LinearLayout llChange;

        ActivitySuccessViews(Activity view) {
            tvMessage1 = view.findViewById(R.id.tv_msg_1);
            tvMessage2 = view.findViewById(R.id.tv_msg_2);
            tvMessage3 = view.findViewById(R.id.tv_msg_3);
            btnBack = view.findViewById(R.id.btn_back);
            btnSubmit = view.findViewById(R.id.btn_submit);
            llChange = view.findViewById(R.id.ll_change);
        }
    }
}
