package com.galvivo.net.data;

/**
 * Data of POST /api/v2/member/createOrder (nothing is read from it yet).
 */
public class RespCreateOrder {
}
