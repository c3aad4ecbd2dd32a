package com.galvivo.net.data;

import java.util.List;

/**
 * A page of dramas (api/v3/drama/list and friends).
 */
public class RespDrama {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The dramas of the page and the total count. */
    public static class DataBean {
        private List<DramaBean> list;
        private int total;

        public List<DramaBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
