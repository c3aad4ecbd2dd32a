package com.galvivo.net.data;

import java.util.List;

/**
 * The user's rights (ApiPaths.URL_USER_POWER_LIST).
 */
public class RespIntegralUserPowerList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The rights types the user holds. */
    public static class DataBean {
        private List<Integer> list;

        public List<Integer> getList() {
            return list;
        }
    }
}
