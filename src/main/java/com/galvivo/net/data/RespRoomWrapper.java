/*
 * Wraps the live room list: a list of DataBean rooms, read through getters only. DataBean is
 * Serializable and RespRoomWrapper is not, so a single room can be serialized on its own but the
 * whole wrapper cannot.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * The live rooms (/api/live/getList.do).
 */
public class RespRoomWrapper {
    /**
     * May be null when the answer has no list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One live room: name, description, background and owner icon, stream address (url1) and status. */
    public static class DataBean implements Serializable {
        /**
         * The room id, used to tell rooms apart; name is not checked for uniqueness.
         */
        private int id;
        private String name;
        private String des;
        private String imgBg;
        private String uicon;
        /**
         * The stream address as a raw string; nothing here checks that it is empty or valid.
         */
        private String url1;
        /**
         * An int whose values are not defined in this class.
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getImgBg() {
            return imgBg;
        }

        public String getUicon() {
            return uicon;
        }

        public String getUrl1() {
            return url1;
        }

        public int getStatus() {
            return status;
        }
    }
}
