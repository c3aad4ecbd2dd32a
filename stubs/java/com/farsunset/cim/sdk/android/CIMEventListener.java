// Stands in for the farsunset CIM SDK's listener interface
// (com.farsunset.cim.sdk.android.CIMEventListener), which is not served.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

public interface CIMEventListener {
    int getEventDispatchOrder();

    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody replyBody);

    void onSendFinished(SentBody sentBody);

    void onConnectFinished(boolean success);

    void onConnectionClosed();

    void onConnectFailed();

    void onNetworkChanged(NetworkInfo networkInfo);
}
