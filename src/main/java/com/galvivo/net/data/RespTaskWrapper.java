package com.galvivo.net.data;

import java.util.List;

/**
 * The task centre list (code, data: the tasks).
 */
public class RespTaskWrapper {
    private int code;
    private List<RespTask> data;

    public int getCode() {
        return code;
    }

    public List<RespTask> getData() {
        return data;
    }
}
