/*
 * Wraps the favourites list answer: a status code plus a list of entries. Each entry carries
 * enough of its drama to show it without another request. Only getters exist, so the data is
 * read-only once built.
 */
package com.galvivo.net.data;

import java.util.List;

/**
 * GET /api/v3/favorites/getFavorites: the user's favourites (code 200 = success).
 */
public class RespFavorites {
    /**
     * Check this against 200 before trusting data; data may be null on failure.
     */
    private int code;
    /**
     * May be null or empty; callers should handle both.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One favourite: its own id, the drama it points to and the time it was added. */
    public static class DataBean {
        /**
         * The favourite entry's own id, not the drama's; use dramaId to open the drama.
         */
        private int id;
        private int dramaId;
        private String dramaName;
        private String coverUrl;
        private String actor;
        private String area;
        /**
         * A float average, with starsCount giving how many ratings it is based on.
         */
        private float stars;
        private int starsCount;
        private int year;
        /**
         * An int code with no meaning defined here, as is cateType2.
         */
        private int type;
        private int cateType2;
        /**
         * A long here, whereas DramaUserFavoriteBean keeps createTime as a String.
         */
        private long createTime;

        public int getId() {
            return id;
        }

        public int getDramaId() {
            return dramaId;
        }

        public String getDramaName() {
            return dramaName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getActor() {
            return actor;
        }

        public String getArea() {
            return area;
        }

        public float getStars() {
            return stars;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public int getYear() {
            return year;
        }

        public int getType() {
            return type;
        }

        public int getCateType2() {
            return cateType2;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
