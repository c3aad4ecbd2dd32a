package com.galvivo.net.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's points info (POST ApiPaths.URL_INTEGRAL_USER_INFO): avatar, nickname, points and the tasks.
 */
public class IntegralUserInfoBean {
    private String avatar;
    private String nickname;
    private int point;
    private List<IntegralTaskListBean> task_list;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoint() {
        return point;
    }

    public List<IntegralTaskListBean> getTask_list() {
        return task_list;
    }
}
