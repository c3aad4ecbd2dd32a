package entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One searched keyword of the drama search (table SearchHistoryRecord, written by
 * dao.SearchHistoryDao).
 */
public class SearchHistoryRecord extends BaseModel {

    long id;

    String keyword;

    Date updateTime;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
