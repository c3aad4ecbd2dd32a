/*
 * Shows a room's header from ChatRoomInfo and appends one TextView for each message the provider
 * pushes through addMessage. setRoomId registers the view with LiveChatProvider for a room,
 * leaving any earlier room first, and release leaves it, which lets the provider stop reading once
 * no view remains.
 */
package com.galvivo.plugin.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.utils.ImageLoadUtils;
import com.llktkzhic.android.R;

import chat.ChatController;
import chat.ChatMessage;
import chat.ChatRoomInfo;

/**
 * The chat of a live room: the room (icon, name, description) above its messages, one line each
 * ("name：text").
 */
public class LiveChatView extends LinearLayout implements ChatController {
    private final LiveChatProvider provider;
    private final TextView nameView;
    private final TextView desView;
    private final ImageView iconView;
    private final LinearLayout messagesLayout;
    private final ScrollView scrollView;
    /**
     * -1 means the view is in no room; setRoomId and release keep it in step with the provider's
     * view lists.
     */
    private int roomId = -1;

    LiveChatView(Context context, LiveChatProvider provider) {
        super(context);
        this.provider = provider;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_live_chat, this, true);
        nameView = findViewById(R.id.tv_live_name);
        desView = findViewById(R.id.tv_live_des);
        iconView = findViewById(R.id.iv_live_icon);
        messagesLayout = findViewById(R.id.layout_live_messages);
        scrollView = findViewById(R.id.scroll_live_messages);
    }

    void setRoomInfo(ChatRoomInfo info) {
        nameView.setText(info.getName());
        desView.setText(info.getDes());
        ImageLoadUtils.loadAvatar(iconView, info.getUicon());
    }

    void addMessage(ChatMessage message) {
        TextView line = new TextView(getContext());
        line.setText(message.getUserName() + "：" + message.getContent());
        // Messages whose sender type is 1 get a colour of their own; every other sender type
        // shares the second one.
        line.setTextColor(message.getSenderType() == 1 ? 0xFFE53935 : 0xFF333333);
        messagesLayout.addView(line);
        // The scroll is posted so it runs after the new line is laid out and the content height
        // includes it.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public View getChatView() {
        return this;
    }

    @Override
    public void setRoomId(int roomId) {
        // Leaving the earlier room first keeps the view in only one room's list, so it isn't fed
        // another room's messages.
        if (this.roomId != -1) {
            provider.detach(this.roomId, this);
        }
        this.roomId = roomId;
        provider.attach(roomId, this);
    }

    @Override
    public void release() {
        if (roomId != -1) {
            provider.detach(roomId, this);
            roomId = -1;
        }
    }
}
