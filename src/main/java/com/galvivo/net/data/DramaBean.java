/*
 * Fields are filled from JSON by field name and read back through getters; most fields have both a
 * getter and a setter. favoriteAddTime has only a setter, and videoSourceData has only a getter.
 * tempIndex and videoSourceData are transient, so neither Java serialization nor Gson's default
 * settings carry them, and a copy rebuilt from either has videoSourceData null. The grouping
 * depends on videos: setting videos does not regroup, so parseVideoSource or parseVideoTree has to
 * be called after videos change.
 */
package com.galvivo.net.data;

import com.galvivo.utils.DramaUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A drama (film or series) as the server sends it in lists, details and favourites. videos are its
 * playable episodes from all sources; videoSourceData is built on the device by parseVideoSource.
 */
public class DramaBean implements Serializable {
    private int id;
    /** Order of first appearance in a download list (not sent or kept). */
    public transient int tempIndex;
    private String name;
    private String actor;
    private String area;
    private String brief;
    private String director;
    private String remark;
    private String tag;
    private String keyword;
    private String intro;
    private String config;
    private String vodPubdate;
    private int type;
    private int cateType1;
    private int cateType2;
    private int year;
    /**
     * Set when the drama comes from the favourites, alongside favoriteAddTime.
     */
    private int favoriteId;
    /**
     * This field is written through its setter but never read by any method of this class.
     */
    private long favoriteAddTime;
    private int like;
    private float stars;
    private int starsCount;
    private long createTime;
    private long updateTime;
    /**
     * The JSON key is the field name, "isEnd"; the getter is isEnd() and the setter setEnd(). The
     * same pattern holds for isVip and isHot.
     */
    private boolean isEnd;
    private boolean season;
    private boolean serial;
    private boolean isVip;
    private boolean isHot;
    private DramaCoverImageBean coverImage;
    /**
     * The playable episodes, and the only list that parseVideoSource groups.
     */
    private ArrayList<DramaVideosBean> videos;
    /**
     * A separate list that no method here groups or reads, apart from its getter.
     */
    private ArrayList<DramaVideosBean> downloads;
    /**
     * Null until parseVideoSource runs, and null again in any copy made by serialization.
     */
    private transient ArrayList<VideoSourceData> videoSourceData;
    /**
     * userLikes and userFavorite are stored only as they were received; no method here reads them.
     */
    private List<DramaUserLikesBean> userLikes;
    private List<DramaUserFavoriteBean> userFavorite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getVodPubdate() {
        return vodPubdate;
    }

    public void setVodPubdate(String vodPubdate) {
        this.vodPubdate = vodPubdate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCateType1() {
        return cateType1;
    }

    public void setCateType1(int cateType1) {
        this.cateType1 = cateType1;
    }

    public int getCateType2() {
        return cateType2;
    }

    public void setCateType2(int cateType2) {
        this.cateType2 = cateType2;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteAddTime(long favoriteAddTime) {
        this.favoriteAddTime = favoriteAddTime;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * A boolean read through a get-prefixed getter, as getSerial is too.
     */
    public boolean getSeason() {
        return season;
    }

    public void setSeason(boolean season) {
        this.season = season;
    }

    public boolean getSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public ArrayList<DramaVideosBean> getVideos() {
        return videos;
    }

    /**
     * Replaces only the list. videoSourceData keeps the old grouping until it is parsed again.
     */
    public void setVideos(ArrayList<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public ArrayList<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public void setDownloads(ArrayList<DramaVideosBean> downloads) {
        this.downloads = downloads;
    }

    /**
     * Returns the stored list itself, which is null before the first parse.
     */
    public ArrayList<VideoSourceData> getVideoSourceData() {
        return videoSourceData;
    }

    /** Groups videos by source (ascending episodes) into videoSourceData. */
    public void parseVideoSource() {
        // Null videos give an empty list, so getVideoSourceData is never null after this call.
        videoSourceData = videos == null ? new ArrayList<>() : DramaUtils.groupBySource(videos, true);
    }

    /**
     * Rebuilds the source tree from the current videos (after their paths were rewritten, e.g. to
     * downloaded files), keeping the previous grouping when there are no videos.
     */
    public void parseVideoTree() {
        // Unlike parseVideoSource, a null or empty videos list leaves the previous videoSourceData
        // in place instead of replacing it with an empty one.
        if (videos != null && !videos.isEmpty()) {
            parseVideoSource();
        }
    }

    public List<DramaUserLikesBean> getUserLikes() {
        return userLikes;
    }

    public void setUserLikes(List<DramaUserLikesBean> userLikes) {
        this.userLikes = userLikes;
    }

    /**
     * The list as received, possibly null when the JSON has no userFavorite.
     */
    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public void setUserFavorite(List<DramaUserFavoriteBean> userFavorite) {
        this.userFavorite = userFavorite;
    }
}
