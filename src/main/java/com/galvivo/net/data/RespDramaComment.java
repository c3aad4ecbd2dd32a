package com.galvivo.net.data;

import java.util.List;

/**
 * A page of comments as the comment list answers it.
 */
public class RespDramaComment {
    private int code;
    private String msg;
    private List<DramaCommentBean> data;

    public List<DramaCommentBean> getData() {
        return data;
    }
}
