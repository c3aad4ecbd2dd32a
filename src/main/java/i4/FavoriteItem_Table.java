/*
 * Moves FavoriteItem objects to and from the FavoriteItem table for DBFlow. bindToContentValues
 * writes every column except the auto-increment id, loadFromCursor reads all five columns back,
 * and the auto-increment methods keep the assigned id in the model.
 */
package i4;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of FavoriteItem in the form DBFlow's annotation processor generates (written by hand: the
 * processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class FavoriteItem_Table extends ModelAdapter<FavoriteItem> {

    /**
     * Handle on the column holding the favourite's URL (what getUrl returns), for DBFlow
     * conditions such as finding an existing favourite.
     */
    public static final Property<String> keyword = new Property<>(FavoriteItem.class, "keyword");

    public static final Property<Date> updateTime = new Property<>(FavoriteItem.class, "updateTime");

    @Override
    public String getTableName() {
        return "FavoriteItem";
    }

    @Override
    public String getCreationQuery() {
        // Runs harmlessly on an existing database because of IF NOT EXISTS, which also means
        // column edits here do not alter a table already there.
        return "CREATE TABLE IF NOT EXISTS `FavoriteItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`keyword` TEXT, `value` TEXT, `extraValue` TEXT, `updateTime` INTEGER)";
    }

    @Override
    public FavoriteItem newInstance() {
        return new FavoriteItem();
    }

    @Override
    public void bindToContentValues(ContentValues values, FavoriteItem model) {
        // No id is put here, so SQLite's AUTOINCREMENT picks it on insert.
        values.put("keyword", model.keyword);
        values.put("value", model.value);
        values.put("extraValue", model.extraValue);
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
    }

    @Override
    public void loadFromCursor(Cursor cursor, FavoriteItem model) {
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
        model.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        model.extraValue = cursor.getString(cursor.getColumnIndexOrThrow("extraValue"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        // A NULL column gives a null Date, and a stored 1500 gives the Date 1500 ms after the
        // epoch.
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
    }

    @Override
    public Number getAutoIncrementingId(FavoriteItem model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(FavoriteItem model, Number id) {
        model.id = id.longValue();
    }
}
