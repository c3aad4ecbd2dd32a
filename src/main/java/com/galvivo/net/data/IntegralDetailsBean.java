package com.galvivo.net.data;

/**
 * One points history row: type 1 = earned, 2 = spent; point, a note and create_time in seconds.
 */
public class IntegralDetailsBean {
    private int type;
    private int point;
    private String mark;
    private long create_time;

    public int getType() {
        return type;
    }

    public int getPoint() {
        return point;
    }

    public String getMark() {
        return mark;
    }

    public long getCreate_time() {
        return create_time;
    }
}
