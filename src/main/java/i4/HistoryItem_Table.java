/*
 * Moves HistoryItem objects to and from the HistoryItem table for DBFlow. The creation query,
 * bindToContentValues and loadFromCursor must list the same five columns, with id left to SQLite
 * and written back through updateAutoIncrement.
 */
package i4;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of HistoryItem in the form DBFlow's annotation processor generates (written by hand: the
 * processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class HistoryItem_Table extends ModelAdapter<HistoryItem> {

    /**
     * Handle on the column holding the page URL (what getUrl returns), for building DBFlow
     * conditions and orderings.
     */
    public static final Property<String> keyword = new Property<>(HistoryItem.class, "keyword");

    public static final Property<Date> updateTime = new Property<>(HistoryItem.class, "updateTime");

    @Override
    public String getTableName() {
        return "HistoryItem";
    }

    @Override
    public String getCreationQuery() {
        // A no-op when the table exists, so a changed column list here does not reach an installed
        // database.
        return "CREATE TABLE IF NOT EXISTS `HistoryItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`keyword` TEXT, `value` TEXT, `extraValue` TEXT, `updateTime` INTEGER)";
    }

    @Override
    public HistoryItem newInstance() {
        return new HistoryItem();
    }

    @Override
    public void bindToContentValues(ContentValues values, HistoryItem model) {
        values.put("keyword", model.keyword);
        values.put("value", model.value);
        values.put("extraValue", model.extraValue);
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
    }

    @Override
    public void loadFromCursor(Cursor cursor, HistoryItem model) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // query must select every column.
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
        model.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        model.extraValue = cursor.getString(cursor.getColumnIndexOrThrow("extraValue"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
    }

    @Override
    public Number getAutoIncrementingId(HistoryItem model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(HistoryItem model, Number id) {
        // Keeps the inserted row's id in the model, where getAutoIncrementingId hands it back to
        // DBFlow for later updates and deletes.
        model.id = id.longValue();
    }
}
