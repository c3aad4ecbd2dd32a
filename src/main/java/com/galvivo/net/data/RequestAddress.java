package com.galvivo.net.data;

/**
 * Body of POST /api/withdraw/address/add: account type, account number, real name and a note (bank name).
 */
public class RequestAddress {
    private String type;
    private String number;
    private String name;
    private String mark;

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
