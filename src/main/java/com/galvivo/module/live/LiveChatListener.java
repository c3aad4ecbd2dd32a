/*
 * Receives chat events for a live room and turns received, event and sent messages into danmu.
 * Each message is posted as a what-0 Message to a MessageHandler, whose callback, handleMessage,
 * sends text messages as on-screen danmu. A text message from sender type 1 also completes the
 * comment-live task. Connection and join callbacks only log.
 */
package com.galvivo.module.live;

import android.os.Message;

import c6.ServiceLocator;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.MessageHandler;

import chat.ChatListener;
import chat.ChatMessage;

import log.LogHelper;

public class LiveChatListener implements ChatListener, MessageHandler.MessageListener {

    private MessageHandler handler = new MessageHandler(this);
    /**
     * Obtained once from the ServiceLocator when the listener is built.
     */
    private IDanmuManagerProvider danmuManager;

    public LiveChatListener() {
        danmuManager = ServiceLocator.getInstance().getService(IDanmuManagerProvider.class);
    }


    @Override
    public void onConnectionSuccess() {
        LogHelper.e("ActivityLive", "onConnectionSuccess");
    }

    @Override
    public void onConnectionError(MessageException e) {
        LogHelper.e("ActivityLive", "onConnectionError");
    }

    @Override
    public void onJoinFailed(ChatMessage message, MessageException e) {
        LogHelper.e("ActivityLive", "onJoinFailed");
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        LogHelper.e("ActivityLive", "onMessageReceived");
        postChatMessage(message);
    }

    @Override
    public void onMessageEvent(ChatMessage message) {
        LogHelper.e("ActivityLive", "onMessageEvent");
        postChatMessage(message);
    }

    @Override
    public void onMessageSent(ChatMessage message) {
        LogHelper.e("ActivityLive", "onMessageSent");
        postChatMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only type-1 messages among what-0 posts draw danmu; every other message is dropped here.
        if (msg.what == 0) {
            ChatMessage message = (ChatMessage) msg.obj;
            if (message.getMessageType() == 1) {
                String abbr = message.getContent();
                // Content longer than 20 characters is cut to its first 20.
                if (abbr.length() > 20) {
                    abbr = abbr.substring(0, 20);
                }
                // Sender type 1 draws in opaque red, and every other sender draws in light gray.
                danmuManager.sendInstant(abbr, message.getSenderType() == 1 ? 0xFFFF0000 : 0xFFDADADA);
            }
        }
    }

    private void postChatMessage(ChatMessage message) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = message;
        handler.sendMessage(msg);

        // This task check runs at post time, separately from the handler, and only for messages
        // with both sender type 1 and message type 1.
        if (message.getSenderType() == 1 && message.getMessageType() == 1) {
            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.COMMENT_LIVE);
        }
    }
}
