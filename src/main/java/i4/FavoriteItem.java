package i4;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One saved web favourite (table FavoriteItem, written by app.history.WebFavoriteDao):
 * keyword is the page URL, value its title, extraValue its icon URL.
 */
public class FavoriteItem extends BaseModel {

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

    /** The page title (the value). */
    public String getName() {
        return value;
    }

    /** The icon URL (the extra value). */
    public String getIcon() {
        return extraValue;
    }
}
