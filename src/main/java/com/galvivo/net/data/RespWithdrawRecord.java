package com.galvivo.net.data;

import java.util.List;

/**
 * A withdrawal request of the user (GET api/withdraw/getMyList): coins, when (epoch ms as text),
 * status 0 = in review, 1 = paid.
 */
public class RespWithdrawRecord {
    private double coin;
    private String createTime;
    private int status;

    public double getCoin() {
        return coin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    /** The list answer {code, msg, data: [records]}. */
    public static class Wrapper {
        private List<RespWithdrawRecord> data;

        public List<RespWithdrawRecord> getData() {
            return data;
        }
    }
}
