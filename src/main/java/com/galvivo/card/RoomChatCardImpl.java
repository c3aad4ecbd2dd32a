/*
 * Binds one ChatMessage into card_room_chat: the avatar from its headImg, scaled, with
 * user_icon_default passed as the default image, then the sender's name and the message text. The
 * card keeps no state beyond its three views, so each bind overwrites all of them.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import chat.ChatMessage;

/** One line of a room's chat (data: ChatMessage): the sender's avatar and name, then the text. */
public class RoomChatCardImpl extends AbsCardItemView {
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;

    public RoomChatCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_room_chat;
    }

    @Override
    protected void initView(View view) {
        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        contentView = view.findViewById(R.id.tv_content);
    }

    @Override
    public void bindData(CardItem item) {
        // The item's data must be a ChatMessage; the cast throws for anything else.
        ChatMessage message = (ChatMessage) item.getData();
        ImageLoadUtils.loadImageScaled(avatarView, message.headImg, R.mipmap.user_icon_default);
        nameView.setText(message.userName);
        contentView.setText(message.content);
    }
}
