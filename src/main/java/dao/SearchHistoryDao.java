/*
 * Stores search keywords as SearchHistoryRecord rows, one row per keyword, through static methods
 * that query the database directly and keep no state of their own. save either inserts a new
 * keyword or refreshes the updateTime of an existing one, and loadAll sorts on updateTime, so
 * searching a keyword again changes its place in the list.
 */
package dao;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

import entity.SearchHistoryRecord;
import entity.SearchHistoryRecord_Table;

/**
 * The keywords searched in the drama search, newest first.
 */
public class SearchHistoryDao {

    public static List<SearchHistoryRecord> loadAll() {
        return SQLite.select().from(SearchHistoryRecord.class)
                .orderBy(OrderBy.fromNameAlias(SearchHistoryRecord_Table.updateTime.getNameAlias()))
                .queryList();
    }

    /**
     * Deletes every stored keyword with no condition.
     */
    public static void clearAll() {
        SQLite.delete().from(SearchHistoryRecord.class).execute();
    }

    /**
     * Stores a searched keyword; one searched again moves to the front.
     */
    public static void save(String keyword) {
        // Null and empty keywords return early, so no blank entry is ever stored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Looking up the exact keyword first is what keeps one row per keyword instead of a
        // duplicate for each search.
        SearchHistoryRecord record = SQLite.select().from(SearchHistoryRecord.class)
                .where(SearchHistoryRecord_Table.keyword.eq(keyword))
                .querySingle();
        if (record == null) {
            record = new SearchHistoryRecord();
            record.setKeyword(keyword);
            record.setUpdateTime(new Date());
            record.save();
        } else {
            // Only the timestamp changes here, so the existing row is updated in place rather than
            // inserted again.
            record.setUpdateTime(new Date());
            record.update();
        }
    }
}
