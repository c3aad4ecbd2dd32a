/*
 * Moves CollectInfo objects to and from the CollectInfo table for DBFlow. The creation query
 * defines nine columns, and bindToContentValues writes all of them except the auto-increment id.
 * loadFromCursor reads all nine back, and the auto-increment methods carry the id assigned on
 * insert into the model.
 */
package i4;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of CollectInfo in the form DBFlow's annotation processor generates (written by hand: the
 * processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class CollectInfo_Table extends ModelAdapter<CollectInfo> {

    /**
     * Column handles for DBFlow conditions and orderings on dramaId and updateTime; their names
     * must equal the column names below.
     */
    public static final Property<Integer> dramaId = new Property<>(CollectInfo.class, "dramaId");
    public static final Property<Date> updateTime = new Property<>(CollectInfo.class, "updateTime");

    @Override
    public String getTableName() {
        return "CollectInfo";
    }

    @Override
    public String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so edits to this column list do not
        // reach databases that already have the table.
        return "CREATE TABLE IF NOT EXISTS `CollectInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`dramaId` INTEGER, `name` TEXT, `cover` TEXT, `remark` TEXT, `playType` INTEGER, "
                + "`episode` TEXT, `progress` INTEGER, `updateTime` INTEGER)";
    }

    @Override
    public CollectInfo newInstance() {
        return new CollectInfo();
    }

    @Override
    public void bindToContentValues(ContentValues values, CollectInfo model) {
        // id is left out so SQLite assigns it; every key here must equal a column of the creation
        // query.
        values.put("dramaId", model.dramaId);
        values.put("name", model.name);
        values.put("cover", model.cover);
        values.put("remark", model.remark);
        values.put("playType", model.playType);
        values.put("episode", model.episode);
        values.put("progress", model.progress);
        // A null Date goes in as SQL NULL; a Date 1500 ms after the epoch goes in as 1500.
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
    }

    @Override
    public void loadFromCursor(Cursor cursor, CollectInfo model) {
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.dramaId = cursor.getInt(cursor.getColumnIndexOrThrow("dramaId"));
        model.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        model.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
        model.remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
        model.playType = cursor.getInt(cursor.getColumnIndexOrThrow("playType"));
        model.episode = cursor.getString(cursor.getColumnIndexOrThrow("episode"));
        model.progress = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        // isNull is checked first so that a NULL time comes back as null, not as a Date built from
        // whatever getLong returns for NULL.
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
    }

    @Override
    public Number getAutoIncrementingId(CollectInfo model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(CollectInfo model, Number id) {
        model.id = id.longValue();
    }
}
