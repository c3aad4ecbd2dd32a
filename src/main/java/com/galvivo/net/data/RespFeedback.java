package com.galvivo.net.data;

import java.util.List;

/**
 * GET /api/v1/feedback/getAllList: a feedback thread (the feedback and the replies to it).
 */
public class RespFeedback {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One feedback entry or reply: tag, text, review status, update time (ms), read flag and replies. */
    public static class DataBean {
        private int id;
        private String tag;
        private String content;
        private int status;
        private long updateTime;
        private boolean read;
        private List<DataBean> reply;

        public int getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isRead() {
            return read;
        }

        public List<DataBean> getReply() {
            return reply;
        }

        public void setReply(List<DataBean> reply) {
            this.reply = reply;
        }
    }
}
