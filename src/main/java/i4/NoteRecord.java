package i4;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One web search (table NoteRecord, written by app.history.WebSearchHistoryDao): keyword is the
 * searched text, value the search engine's URL.
 */
public class NoteRecord extends BaseModel {

    long id;

    String keyword;

    String value;

    Date updateTime;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
