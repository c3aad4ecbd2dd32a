package com.galvivo.net.data;

import java.util.List;

/**
 * The user's withdrawal accounts (GET api/withdraw/address/getMyList).
 */
public class RespAccountWrapper {
    private List<RespAccountAddress> data;

    public List<RespAccountAddress> getData() {
        return data;
    }
}
