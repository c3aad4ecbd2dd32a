/*
 * One VIP product as listed, read-only through getters, with a long id and a price stored as a
 * double.
 */
package com.galvivo.net.data;

/**
 * A VIP product (GET /api/v2/member/getProducts).
 */
public class RespProduct {
    private long id;
    private String productName;
    private String intro;
    /**
     * A double, so values such as 9.9 may not be exact in binary; format or round it before
     * showing it.
     */
    private double actualPrice;

    public long getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getIntro() {
        return intro;
    }

    public double getActualPrice() {
        return actualPrice;
    }
}
