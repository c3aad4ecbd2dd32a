/*
 * Shows one chat room as a list card: bindData reads the ChatRoomVO from the CardItem and fills
 * the lock icon, name, episode, cover, host avatar, up to two member avatars and a count badge,
 * then sizes the background square through setPic. A tap goes through the static open method,
 * which RoomListCardImpl also calls, so both cards route a room the same way. The room field is
 * set by bindData and read by onClick, so a card must be bound before it is tapped.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.detail.RoomEditActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.utils.LoginUtils;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.galvivo.utils.AppContext;
import com.llktkzhic.android.R;

import java.util.List;


public class RoomIdCardImpl extends com.galvivo.adapter.core.AbsCardItemView implements View.OnClickListener, com.galvivo.utils.ResultCallback, View.OnLongClickListener{

    static class RoomIdCardHolder {

        com.galvivo.views.MovieImageView cover;
        TextView nameView;
        TextView episodeView;
        ImageView headView;
        ImageView member1,member2,member3;
        RelativeLayout membersLayout, bgLayout;
        TextView countView;
        ImageView lockView;
        RoundFrameLayout thumbLayout;

        RoomIdCardHolder(View view) {

            cover = (com.galvivo.views.MovieImageView) view.findViewById(R.id.iv_bg);
            nameView = view.findViewById(R.id.tv_name);
            episodeView = view.findViewById(R.id.tv_episode);
            headView = view.findViewById(R.id.logo);
            member1 = view.findViewById(R.id.logo1);
            member2 = view.findViewById(R.id.logo2);
            member3 = view.findViewById(R.id.logo3);
            membersLayout = view.findViewById(R.id.logo_rl);
            countView = view.findViewById(R.id.tv_count);
            lockView = view.findViewById(R.id.iv_lock);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            bgLayout = view.findViewById(R.id.ll_bg);
        }
    }

    public RoomIdCardHolder holder;
    public ChatRoomProto.ChatRoomVO room;

    public RoomIdCardImpl(Context context) {
        super(context);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_id_card_impl;
    }

    @Override
    protected void initView(final View rootView) {
        holder = new RoomIdCardHolder(rootView);
        // The listener is on the whole card, so any tap inside it reaches onClick no matter which
        // child was hit.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        room = (ChatRoomProto.ChatRoomVO)item.getData();
        // Both branches set the lock icon's visibility because the same view may be bound again
        // with another room and must not keep the earlier state.
        if (room.getHavePwd()) {
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }
        setPic(holder.bgLayout);
        holder.nameView.setText("\"" + room.getRoomName() + "\"房间");
        holder.episodeView.setText("第" + room.getVideoNum() + "集");
        ImageLoadUtils.loadRadiusImage(holder.cover, room.getVideoCover());
        // Member views start hidden on every bind and are shown only for users found below, so no
        // avatar from an earlier bind stays visible.
        holder.member1.setVisibility(View.GONE);
        holder.member2.setVisibility(View.GONE);
        holder.membersLayout.setVisibility(View.GONE);
        ImageLoadUtils.loadImageWithSize(holder.headView, room.getUserHeadImg(), 12, R.mipmap.user_icon_default);
        // Only the first entry of the room's user list is read; the users inside that entry are
        // the ones shown.
        if (room.getUserListCount() > 0) {
            if (!room.getUserList(0).getUserList().isEmpty()) {
                List<UserProto.UserVO> users = room.getUserList(0).getUserList();
                for (int i = 0; i < users.size(); i++) {
                    if (i == 0) {
                        holder.member1.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImageScaled(holder.member1, users.get(i).getUserHeadImg(), R.mipmap.user_icon_default);
                    }
                    if (i == 1) {
                        holder.member2.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImageScaled(holder.member2, users.get(i).getUserHeadImg(), R.mipmap.user_icon_default);
                    }
                }
                // With more than two users the badge appears and shows the size plus one, e.g.
                // three users show "4"; with two or fewer it stays hidden.
                if (users.size() > 2) {
                    holder.membersLayout.setVisibility(View.VISIBLE);
                    holder.countView.setText( "" + (users.size() + 1));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        open(getContext(), room);
    }

    /** Opens a room as a tap on its card does (the room list's cards share it). */
    public static void open(Context context, ChatRoomProto.ChatRoomVO room) {
        // Login is checked first; a logged-out user is sent to login and no room screen opens.
        if (!UserProvider.getInstance().isLogin()) {
            LoginUtils.requireLoginFrom(context, AppContext.getString(R.string.login));
            return;
        }
        // A password room goes to RoomEditActivity unless the current user created it; the
        // creator, and anyone opening a room without a password, goes to RoomDetailActvity. Both
        // receive the video id and room id as strings.
        if (room.getHavePwd() && room.getCreatorId() != UserProvider.getInstance().getUser().getId()) {
            RoomEditActivity.start(context, String.valueOf(room.getVideoId()), String.valueOf(room.getId()), false);
        } else {
            RoomDetailActvity.startDetailWithParams(context, String.valueOf(room.getVideoId()), String.valueOf(room.getId()), false, null);
        }
    }

    @Override
    public void onResult(int code, Object data) {
    }

    //设置图片的展现宽度
    public void setPic(RelativeLayout layout) {
        // The width comes from the whole display while the dp gaps use this view's metrics, and
        // half of what is left is one image. Example: a 1080 px screen at density 3 gives (1080 -
        // 48 - 18 - 48) / 2 = 483 px.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int leftMar16dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int rightMar16dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int leftMar6dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int imgWidth = (screenWidth - leftMar16dp -leftMar6dp - rightMar16dp)/2 ; //计算出一个图片的宽度
        // The layout must already hold RelativeLayout params or the cast fails; width and height
        // are set equal so the background is square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        layout.setLayoutParams(params);
        // This reads back the same params object, so the left margin is added to the size already
        // set and the second setLayoutParams applies both.
        RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        marginParams.leftMargin = leftMar6dp;
        layout.setLayoutParams(marginParams);
    }

    @Override
    public boolean onLongClick(View view) {
        // Reports the long press as handled without acting on it.
        return true;
    }
}
