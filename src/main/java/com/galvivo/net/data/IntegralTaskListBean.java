package com.galvivo.net.data;

/**
 * A points task (id, title, description) listed in the user's points info.
 */
public class IntegralTaskListBean {
    private int id;
    private String name;
    private String describe;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }
}
