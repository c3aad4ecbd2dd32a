package com.galvivo.net.data;

import java.util.List;

/**
 * One page of points history (ApiPaths.URL_INTEGRAL_DETAILS_LIST).
 */
public class RespIntegralDetailsListCenter {
    private List<IntegralDetailsBean> data;

    public List<IntegralDetailsBean> getData() {
        return data;
    }
}
