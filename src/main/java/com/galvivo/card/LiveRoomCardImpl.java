/*
 * Fills card_live_room from a RespRoomWrapper.DataBean: the name, the description and the
 * background image go into the views found in initView. The whole bean is kept so that a tap can
 * hand the full room to ActivityLive.startByRoomData.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

/**
 * A live room in a list (card 45): its picture, name and description; a tap opens the room with
 * its data.
 */
public class LiveRoomCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ImageView coverView;
    private TextView nameView;
    private TextView desView;
    /**
     * Null until bindData runs; onClick checks it, so a tap on an unbound card does nothing.
     */
    private RespRoomWrapper.DataBean room;

    public LiveRoomCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_live_room;
    }

    @Override
    protected void initView(View view) {
        coverView = view.findViewById(R.id.iv_cover);
        nameView = view.findViewById(R.id.tv_name);
        desView = view.findViewById(R.id.tv_des);
        // The listener is set on the inflated root, so the whole card area responds to taps.
        view.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        room = (RespRoomWrapper.DataBean) item.getData();
        nameView.setText(room.getName());
        desView.setText(room.getDes());
        ImageLoadUtils.loadImage(coverView, room.getImgBg());
    }

    @Override
    public void onClick(View v) {
        if (room != null) {
            // The kept bean is passed rather than only an id, so the room screen gets every field
            // the list returned.
            ActivityLive.startByRoomData(getContext(), room);
        }
    }
}
