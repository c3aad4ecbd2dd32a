// Stands in for the farsunset CIM SDK's push message (com.farsunset.cim.sdk.android.model.Message),
// which is not served. Only what the app reads: the action, the content and the extra (JSON text).
package com.farsunset.cim.sdk.android.model;

public class Message {
    private String action;
    private String content;
    private String extra;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "Message{action=" + action + ", content=" + content + ", extra=" + extra + "}";
    }
}
