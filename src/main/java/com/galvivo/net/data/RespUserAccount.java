package com.galvivo.net.data;

/**
 * GET /api/v2/account/getUserAccount: the coin balance.
 */
public class RespUserAccount {
    private double balance;

    public double getBalance() {
        return balance;
    }
}
