package com.galvivo.net.data;

/**
 * Data of GET /api/withdraw/address/delete (nothing is read from it).
 */
public class RespAccountAddressDelete {
}
