/*
 * Handler that forwards each message to a listener it holds only weakly, so the listener can be
 * garbage collected while messages are queued; messages after that are dropped.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {
    private WeakReference<MessageListener> listenerRef;

    public MessageHandler(MessageListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.listenerRef.get() == null) {
            return;
        }

        this.listenerRef.get().handleMessage(msg);
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
