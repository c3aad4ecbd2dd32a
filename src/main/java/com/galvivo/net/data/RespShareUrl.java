package com.galvivo.net.data;

/**
 * GET /api/v1/getShareUrl.do: the share address.
 */
public class RespShareUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
