package i4;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One row of the web browsing history (table HistoryItem, written by app.history.WebHistoryDao):
 * keyword is the page URL, value its title, extraValue its icon URL.
 */
public class HistoryItem extends BaseModel {

    long id;

    String keyword;

    String value;

    String extraValue;

    Date updateTime;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /** The page URL (the keyword). */
    public String getUrl() {
        return keyword;
    }
}
