package com.galvivo.net.data;

import java.util.List;

/**
 * The users the current user invited, with the reward of each (GET api/v2/invite/getList).
 */
public class RespInviteList {
    private List<ListBean> data;

    public List<ListBean> getData() {
        return data;
    }

    /** One invited user: the IP it signed up from, when (epoch ms as text) and the coins earned. */
    public static class ListBean {
        private String ip;
        private String createTime;
        private double bounty;

        public String getIp() {
            return ip;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getBounty() {
            return bounty;
        }
    }
}
