package com.galvivo.net.data;

/**
 * A goods item that can be redeemed for points (its id, name, description and price in points).
 */
public class IntegralGoodsBean {
    private int goodsId;
    private String goodsName;
    private String describe;
    private int point;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getDescribe() {
        return describe;
    }

    public int getPoint() {
        return point;
    }
}
