/*
 * Holds the redeemable goods list as returned, with no setter; data may be null.
 */
package com.galvivo.net.data;

import java.util.List;

/**
 * The goods list (ApiPaths.URL_INTEGRAL_SKU_LIST).
 */
public class RespIntegralSkuList {
    private List<IntegralGoodsBean> data;

    public List<IntegralGoodsBean> getData() {
        return data;
    }
}
