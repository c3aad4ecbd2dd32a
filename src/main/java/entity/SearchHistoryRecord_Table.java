/*
 * Moves SearchHistoryRecord objects to and from one SQLite table for DBFlow. The creation query
 * defines the columns, bindToContentValues writes every column except id, and loadFromCursor reads
 * them all back. The two auto-increment methods carry the row id between the database and the
 * model.
 */
package entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of SearchHistoryRecord in the form DBFlow's annotation processor generates (written by
 * hand: the processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class SearchHistoryRecord_Table extends ModelAdapter<SearchHistoryRecord> {

    /**
     * Column handles for building DBFlow conditions and orderings; their name strings must equal
     * the column names in the creation query below.
     */
    public static final Property<String> keyword = new Property<>(SearchHistoryRecord.class, "keyword");

    public static final Property<Date> updateTime = new Property<>(SearchHistoryRecord.class, "updateTime");

    @Override
    public String getTableName() {
        return "SearchHistoryRecord";
    }

    @Override
    public String getCreationQuery() {
        // IF NOT EXISTS makes a repeated run on an existing database do nothing, so editing this
        // column list does not change a table already created.
        return "CREATE TABLE IF NOT EXISTS `SearchHistoryRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`keyword` TEXT, `updateTime` INTEGER)";
    }

    @Override
    public SearchHistoryRecord newInstance() {
        return new SearchHistoryRecord();
    }

    @Override
    public void bindToContentValues(ContentValues values, SearchHistoryRecord model) {
        values.put("keyword", model.keyword);
        // A null Date is written as SQL NULL rather than 0; a Date 1500 ms after the epoch is
        // written as 1500.
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
    }

    @Override
    public void loadFromCursor(Cursor cursor, SearchHistoryRecord model) {
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
    }

    @Override
    public Number getAutoIncrementingId(SearchHistoryRecord model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(SearchHistoryRecord model, Number id) {
        model.id = id.longValue();
    }
}
