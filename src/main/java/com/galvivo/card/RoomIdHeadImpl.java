/*
 * Shows one room member's avatar and marks the room creator with a badge. bindData loads the
 * UserVO's head image and compares its user id with the creator of the current room held in
 * DramaCacheManager, so that room must be set before any bind. Clicks and long presses are
 * accepted but do nothing.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.llktkzhic.android.R;

import a5.DramaCacheManager;

public class RoomIdHeadImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener, com.galvivo.utils.ResultCallback, View.OnLongClickListener{

    static class RoomIdHeadHolder {

        CustomRoundImageView avatarView;
        ImageView masterView;

        RoomIdHeadHolder(View view) {

            avatarView = view.findViewById(R.id.ic_online);
            masterView = view.findViewById(R.id.iv_master);
        }
    }

    public RoomIdHeadHolder holder;
    public UserProto.UserVO user;

    public RoomIdHeadImpl(Context context) {
        super(context);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_online_number;
    }

    @Override
    protected void initView(final View rootView) {

        holder = new RoomIdHeadHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        user = (UserProto.UserVO)item.getData();
        ImageLoadUtils.loadImageScaled(holder.avatarView, user.getUserHeadImg(), R.mipmap.user_icon_default);
        // Read on every bind, so a member bound after the current room changes is compared with
        // the new creator; a null current room would throw here.
        long creatorId = DramaCacheManager.getInstance().currentRoom.getCreatorId();
        // Both branches set the badge so a view bound again for another user never keeps its
        // earlier state.
        if (user.getUserId() != creatorId) {
            holder.masterView.setVisibility(View.GONE);
        } else {
            holder.masterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(int code, Object data) {
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
