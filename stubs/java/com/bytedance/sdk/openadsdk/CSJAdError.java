// Stand-in for the ByteDance CSJ (Pangle) SDK class com.bytedance.sdk.openadsdk.CSJAdError, which
// is not served. It carries an error code and message, as the SDK's error object does.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CSJAdError{code=" + code + ", msg='" + msg + "'}";
    }
}
