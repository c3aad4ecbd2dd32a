/*
 * Records that one user marked one drama as a favourite, as a serializable bean with plain getters
 * and setters; its fields match DramaUserLikesBean one for one.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** A user's favourite (collect) entry of a drama, as the drama detail carries it. */
public class DramaUserFavoriteBean implements Serializable {
    /**
     * The entry's own id; userId and dramaId say whom and what it links.
     */
    private long id;
    private long userId;
    private int dramaId;
    /**
     * Kept as text, unlike the long createTime in RespFavorites.DataBean.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
