package com.galvivo.net.data;

import java.io.Serializable;

/**
 * A withdrawal account of the user.
 */
public class RespAccountAddress implements Serializable {
    private int id;
    /** 支付宝, 微信 or 银行. */
    private String type;
    private String number;
    private String name;
    /** The bank name (银行 only). */
    private String mark;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }
}
