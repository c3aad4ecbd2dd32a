package com.galvivo.net.data;

import com.galvivo.utils.ResponseDecodeManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import l7.GsonUtils;

/**
 * A server answer read from its JSON text: {code, msg, data}. An unreadable text counts as a
 * failure with code -1. The data of a security API arrives encrypted as a string;
 * getData(type, true) decodes it first (ResponseDecodeManager).
 */
public class BaseResp {
    public static final int CODE_SUCCESS = 200;

    private int code = -1;
    private String msg;
    private JsonElement data;

    public BaseResp(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.has("code") && !root.get("code").isJsonNull()) {
                code = root.get("code").getAsInt();
            }
            if (root.has("msg") && !root.get("msg").isJsonNull()) {
                msg = root.get("msg").getAsString();
            }
            data = root.get("data");
        } catch (RuntimeException e) {
            msg = e.getMessage();
        }
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The data as JSON text (a string value as it is); null when absent. */
    public String getDataString() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public <T> T getData(Class<T> clazz) {
        return getData((Type) clazz, false);
    }

    public <T> T getData(Type type) {
        return getData(type, false);
    }

    public <T> T getData(Class<T> clazz, boolean encrypted) {
        return getData((Type) clazz, encrypted);
    }

    private <T> T getData(Type type, boolean encrypted) {
        String text = getDataString();
        if (text == null) {
            return null;
        }
        if (encrypted) {
            text = ResponseDecodeManager.INSTANCE.decodeResponse(text);
        }
        return GsonUtils.getGson().fromJson(text, type);
    }
}
