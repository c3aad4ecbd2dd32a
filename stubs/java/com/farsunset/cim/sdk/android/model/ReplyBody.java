// Stands in for the farsunset CIM SDK's reply to a sent request
// (com.farsunset.cim.sdk.android.model.ReplyBody), which is not served. Only what the app reads:
// the result code ("200" = accepted) and the message.
package com.farsunset.cim.sdk.android.model;

public class ReplyBody {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
