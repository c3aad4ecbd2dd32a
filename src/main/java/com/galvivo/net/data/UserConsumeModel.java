package com.galvivo.net.data;

/**
 * Points that one play or download costs (config.points.consume), for normal and VIP content.
 */
public class UserConsumeModel {
    private int normalPlay;
    private int normalDownload;
    private int vipPlay;
    private int vipDownload;

    public int getNormalPlay() {
        return normalPlay;
    }

    public int getNormalDownload() {
        return normalDownload;
    }

    public int getVipPlay() {
        return vipPlay;
    }

    public int getVipDownload() {
        return vipDownload;
    }
}
