/*
 * Holds one play record in memory for HistoryRecord_Table, which reads and writes the
 * package-private fields directly; the getters and setters serve the rest of the app.
 * updateVideoId sets videoId and can also derive sourceName from it. dramaJson travels with the
 * object without being stored.
 */
package i4;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One play record (table HistoryRecord, written by app.history.VideoRecordHelper): the drama, the
 * episode played (videoPart, its address videoUrl, its source sourceName), the position reached
 * (currTime, seconds) and the duration. videoId is "sourceCn|videoUrl". dramaJson is the drama
 * itself, kept beside the table and not stored in it.
 */
public class HistoryRecord extends BaseModel {

    /**
     * Assigned by the table's auto-increment and written back after an insert; 0 on an object not
     * yet saved.
     */
    long id;

    int currTime;
    int duration;
    Date updateTime;
    String brief;
    int dramaId;
    String videoName;
    int videoType;
    String videoCover;
    String videoUrl;
    int videoPart;
    int videoSession;
    String sourceName;
    String videoId;

    /**
     * transient keeps it out of Java serialization. HistoryRecord_Table neither writes nor reads
     * it, so it is gone when the record is loaded back from the database.
     */
    transient String dramaJson;

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDramaJson() {
        return dramaJson;
    }

    public void setDramaJson(String dramaJson) {
        this.dramaJson = dramaJson;
    }

    /** Sets videoId; with parseSource the source name is taken from its "sourceCn|url" form. */
    public void updateVideoId(String videoId, boolean parseSource) {
        this.videoId = videoId;
        // TextUtils.isEmpty covers both null and "", so a null videoId is stored without parsing.
        // Without a '|', or with parseSource false, sourceName keeps its old value.
        if (parseSource && !TextUtils.isEmpty(videoId) && videoId.contains("|")) {
            // Takes the text before the first '|': "srcA|path|x" gives "srcA", and "|path" gives
            // an empty name.
            sourceName = videoId.substring(0, videoId.indexOf('|'));
        }
    }

    @Override
    public String toString() {
        // Shows only the fields that place the playback (drama, episode, position, address), not
        // the whole record.
        return "HistoryRecord{dramaId=" + dramaId + ", videoPart=" + videoPart + ", currTime=" + currTime + ", videoUrl=" + videoUrl + "}";
    }
}
