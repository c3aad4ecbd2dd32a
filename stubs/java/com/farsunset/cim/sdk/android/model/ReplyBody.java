// Stands in for the farsunset CIM SDK's reply to a sent request
// (com.farsunset.cim.sdk.android.model.ReplyBody), which is not served: the request's key, the
// result code ("200" = accepted) and the message.
package com.farsunset.cim.sdk.android.model;

public class ReplyBody {
    private String key;
    private String code;
    private String message;

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ReplyBody{key=" + key + ", code=" + code + ", message=" + message + "}";
    }
}
