package com.galvivo.net.data;

/**
 * Data of GET /api/v2/invite/getStatistic (nothing is read from it yet).
 */
public class RespStatistic {
}
