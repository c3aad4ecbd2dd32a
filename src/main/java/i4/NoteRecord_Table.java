/*
 * Maps NoteRecord objects to and from rows of the SQLite table NoteRecord for DBFlow. Writes go
 * through bindToContentValues, reads through loadFromCursor, and the row id that SQLite assigns on
 * insert is handed back through updateAutoIncrement.
 */
package i4;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of NoteRecord in the form DBFlow's annotation processor generates (written by hand: the
 * processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class NoteRecord_Table extends ModelAdapter<NoteRecord> {

    /**
     * Column handle for building DBFlow queries that filter or sort on keyword.
     */
    public static final Property<String> keyword = new Property<>(NoteRecord.class, "keyword");

    public static final Property<Date> updateTime = new Property<>(NoteRecord.class, "updateTime");

    @Override
    public String getTableName() {
        return "NoteRecord";
    }

    @Override
    public String getCreationQuery() {
        // The id column is AUTOINCREMENT and is left out of bindToContentValues, so SQLite always
        // picks the id on insert.
        return "CREATE TABLE IF NOT EXISTS `NoteRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`keyword` TEXT, `value` TEXT, `updateTime` INTEGER)";
    }

    @Override
    public NoteRecord newInstance() {
        return new NoteRecord();
    }

    @Override
    public void bindToContentValues(ContentValues values, NoteRecord model) {
        values.put("keyword", model.keyword);
        values.put("value", model.value);
        // A null date is stored as SQL NULL rather than 0, so a note without a time stays
        // distinguishable from the epoch.
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
    }

    @Override
    public void loadFromCursor(Cursor cursor, NoteRecord model) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, so
        // queries must select all four columns.
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
        model.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        // The isNull test is needed because getLong returns 0 for NULL, which would otherwise load
        // as Date(0).
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
    }

    @Override
    public Number getAutoIncrementingId(NoteRecord model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(NoteRecord model, Number id) {
        // Called after an insert with the new row id, so the same model can later be updated or
        // deleted by id.
        model.id = id.longValue();
    }
}
