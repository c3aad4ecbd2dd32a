/*
 * Shows a horizontal strip of room members with the room settings button. It subscribes to
 * EventBus only while attached to a window. A sticky UserEvent adds a member unless one with the
 * same id is already listed, and the room creator goes first. A sticky TimeEvent removes every
 * member whose id matches. After each add, and after every removal pass, it posts an
 * OnlineCountEvent with the adapter's item count in both fields, which the chat panel shows.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.UserProto;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.engineer.DebugLog;
import com.galvivo.views.RoomDialogs;
import com.llktkzhic.android.R;

import app.event.TimeEvent;
import app.event.UserEvent;

import a5.DramaCacheManager;

import roomevents.OnlineCountEvent;

import com.galvivo.adapter.core.CardFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomHeadListLayout extends BaseLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    /**
     * Public so that RoomDetailChatLayout.setData can hide it.
     */
    public ImageView settingButton;
    private TextView nameText;
    private HeadListListener listListener;

    public RoomHeadListLayout(Context context) {
        super(context);
    }

    public RoomHeadListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomHeadListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_head_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view_online);
        nameText = findViewById(R.id.tv_name);
        settingButton = findViewById(R.id.iv_room_setting);
        settingButton.setOnClickListener(this);
        DebugLog.log("ChatRoomProto", "---1111-" + settingButton.hashCode());

        adapter = new RecyclerListAdapter(recyclerView.getContext());
        adapter.getDataList().clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setCardFactory(cards.AppCardFactory.getInstance());
        adapter.setListListener(listListener = new HeadListListener(adapter));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UserEvent event) {
        setDataUpdate(event.user);
        // Removing the sticky copy stops the next registration, such as after a re-attach, from
        // replaying this user.
        EventBus.getDefault().removeStickyEvent(UserEvent.class);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRemoveEvent(TimeEvent event) {
        // The event's time field is used here as the user id to remove.
        removeUser(event.time);
        EventBus.getDefault().removeStickyEvent(TimeEvent.class);
    }


    public void removeUser(long userId) {
        UserProto.UserVO user;
        // Every card's data must be a UserVO. Decrementing i after a removal rechecks the element
        // that shifted into that slot. For example, ids [5,5,7] with 5 removed go to [5,7] and
        // then [7].
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            user = (UserProto.UserVO) adapter.getDataList().get(i).data;
            if (user.getUserId() == userId) {
                adapter.getDataList().remove(adapter.getDataList().get(i));
                i--;
                adapter.notifyDataSetChanged();
            }
        }
        // Posted even when no user matched, so the count is refreshed on every removal event.
        EventBus.getDefault().post(new OnlineCountEvent(adapter.getItemCount(),adapter.getItemCount()));

    }

    public void setDataUpdate(UserProto.UserVO user) {

        // A user already in the list returns here, so no count event is posted for duplicates.
        for (CardItem cardItem : adapter.getDataList()) {
            if (((UserProto.UserVO) cardItem.getData()).getUserId() == user.getUserId()) {
                return;
            }
        }

        CardItem item = new CardItem(66, user);
        // The room creator is put at index 0 and everyone else is appended, so the creator leads
        // the strip.
        if (user.getUserId() == DramaCacheManager.getInstance().currentRoom.getCreatorId()) {

            adapter.getDataList().add(0, item);
        } else {
            adapter.getDataList().add(item);
        }
        EventBus.getDefault().post(new OnlineCountEvent(adapter.getItemCount(),adapter.getItemCount()));

        adapter.notifyDataSetChanged();
    }


    static class HeadListListener extends SimpleBaseListInterfaceImpl {

        private final RecyclerListAdapter adapter;

        public HeadListListener(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardAction(int action, Object data, AbsCardItemView cardItemView) {

            super.onCardAction(action, data, cardItemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        //设置
        if (v.getId() == R.id.iv_room_setting) {
            // A tap on the settings button opens the room settings dialog.
            RoomDialogs.showSettingDialog(getContext());
        }
    }
}
