// Stands in for the farsunset CIM SDK's request to the chat server
// (com.farsunset.cim.sdk.android.model.SentBody), which is not served: a key and string fields.
package com.farsunset.cim.sdk.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SentBody {
    private String key;
    private final Map<String, String> data = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String name, String value) {
        if (value != null) {
            data.put(name, value);
        }
    }

    public String get(String name) {
        return data.get(name);
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SentBody{key=" + key + ", data=" + data + "}";
    }
}
