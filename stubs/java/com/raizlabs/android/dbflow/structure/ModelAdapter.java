// Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.ModelAdapter (DBFlow is not
// served). DBFlow's annotation processor generates one <Model>_Table per @Table model that
// extends this class; here the <Model>_Table classes are written by hand and fill in the
// abstract members. Rows have an autoincrementing integer id; save() updates the row when it
// exists, else inserts it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class ModelAdapter<T> {

    public abstract String getTableName();

    /** CREATE TABLE IF NOT EXISTS statement, run before the table is first used. */
    public abstract String getCreationQuery();

    public abstract T newInstance();

    /** Puts every column but the autoincrementing id. */
    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract Number getAutoIncrementingId(T model);

    public abstract void updateAutoIncrement(T model, Number id);

    /** Name of the autoincrementing primary-key column. */
    public String getAutoIncrementingColumnName() {
        return "id";
    }

    public SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabase(this);
    }

    public boolean exists(T model) {
        long id = idOf(model);
        return id > 0 && DatabaseUtils.queryNumEntries(getDatabase(), getTableName(),
                getAutoIncrementingColumnName() + "=?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean save(T model) {
        return exists(model) ? update(model) : insert(model) > 0;
    }

    public long insert(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        long id = getDatabase().insert(getTableName(), null, values);
        if (id > 0) {
            updateAutoIncrement(model, id);
        }
        return id;
    }

    public boolean update(T model) {
        long id = idOf(model);
        if (id <= 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        return getDatabase().update(getTableName(), values,
                getAutoIncrementingColumnName() + "=?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean delete(T model) {
        long id = idOf(model);
        if (id <= 0) {
            return false;
        }
        boolean deleted = getDatabase().delete(getTableName(),
                getAutoIncrementingColumnName() + "=?", new String[]{String.valueOf(id)}) > 0;
        if (deleted) {
            updateAutoIncrement(model, 0);
        }
        return deleted;
    }

    private long idOf(T model) {
        Number id = getAutoIncrementingId(model);
        return id == null ? 0 : id.longValue();
    }
}
