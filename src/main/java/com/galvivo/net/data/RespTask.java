package com.galvivo.net.data;

/**
 * One task of the task centre list (JSON: id, type, title, reward, status).
 */
public class RespTask {
    /** status of a task already done today. */
    public static final int STATUS_DONE = 1;

    private int id;
    /** Task kind; equals TaskHelper.TaskType.getCode() of the action that completes it. */
    private int type;
    private String title;
    /** Coins paid when the task is done. */
    private int reward;
    private int status;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
