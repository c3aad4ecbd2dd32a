/*
 * Binds a ChatRoomVO from its CardItem into a compact list card and hands taps to
 * RoomIdCardImpl.open, so the login check and the rule for other users' password rooms are the
 * same as on the room card.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

/**
 * List card for a room: online count, cover and name. A tap opens the room as a room card does.
 */
public class RoomListCardImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener{

    static class RoomListCardHolder {

        TextView countView;
        ImageView bgView;
        TextView titleView;
        ImageView avatarView;

        RoomListCardHolder(View view) {

            countView = view.findViewById(R.id.tv_count);
            bgView = view.findViewById(R.id.iv_bg);
            titleView = view.findViewById(R.id.tv_title);
            avatarView = view.findViewById(R.id.iv_avatar);
        }
    }

    private RoomListCardHolder holder;
    private ChatRoomProto.ChatRoomVO room;
    public RoomListCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_room_item;
    }

    @Override
    protected void initView(final View rootView) {

        holder = new RoomListCardHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {

        room = (ChatRoomProto.ChatRoomVO)item.getData();
        // The online number gets the 人 suffix, e.g. 5 becomes "5人".
        holder.countView.setText(room.getOnlineNumber() + "人");
        ImageLoadUtils.loadRadiusImage(holder.bgView, room.getVideoCover());
        holder.titleView.setText(room.getRoomName());
    }

    @Override
    public void onClick(View v) {
        // room stays null until bindData runs and open reads it, so the card must be bound before
        // a tap.
        RoomIdCardImpl.open(getContext(), room);
    }
}
