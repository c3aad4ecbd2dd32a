/*
 * Row in the invite list that binds a RespInviteList.ListBean to three text views: an ip or a
 * placeholder, the creation time, and the reward earned.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.DramaUtils;
import com.llktkzhic.android.R;

public class InviteItemCardImpl extends AbsCardItemView {

    public InviteItemCardImpl(Context context) {
        super(context);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_item_card_impl;
    }
    
    private InviteViewHolder viewHolder;

    @Override
    protected void initView(final View view) {
        viewHolder = new InviteViewHolder(view) ;
    }

    @Override
    public void bindData(CardItem itemData) {
        Object obj = itemData.data;
        // A null payload keeps the previous row's text.
        if (null ==obj){
            return;
        }
        RespInviteList.ListBean bean = (RespInviteList.ListBean) obj ;

        // An empty or missing ip shows a fixed placeholder label instead.
        viewHolder.ip.setText(TextUtils.isEmpty(bean.getIp()) ? "绑定邀请码" : bean.getIp());
		viewHolder.time.setText(DramaUtils.formatTimestamp(bean.getCreateTime()));

        // The bounty goes through DramaUtils.formatDecimal and gets a plus sign in front and a
        // fixed unit suffix after.
        viewHolder.reward.setText("+"+DramaUtils.formatDecimal(bean.getBounty())+"金币");

    }

    static class InviteViewHolder {

        TextView ip;
        TextView time;
        TextView reward;
        InviteViewHolder(View view) {
            // The ip text goes into the view whose id is tv_name.
            ip = view.findViewById(R.id.tv_name);
            time= view.findViewById(R.id.tv_time);
            reward= view.findViewById(R.id.tv_reward);
        }
    }

}
