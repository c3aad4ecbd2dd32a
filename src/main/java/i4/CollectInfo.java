/*
 * Holds one followed drama's row in memory. CollectInfo_Table, in the same package, reads and
 * writes the package-private fields directly; the getters and setters serve the rest of the app.
 */
package i4;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One followed (collected) drama with where the user last was in it (table CollectInfo, written
 * by app.history.CollectManager): the episode for play type 2, otherwise the progress in ms.
 */
public class CollectInfo extends BaseModel {

    /**
     * Row id from the table's auto-increment, written back by CollectInfo_Table after an insert; 0
     * on an object that has not been saved.
     */
    long id;

    int dramaId;

    String name;

    String cover;

    String remark;

    int playType;

    String episode;

    long progress;

    /**
     * Stored by CollectInfo_Table as epoch milliseconds, or as SQL NULL when left null.
     */
    Date updateTime;

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
