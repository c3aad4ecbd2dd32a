/*
 * Moves HistoryRecord objects to and from the HistoryRecord table for DBFlow. The creation query
 * defines id plus thirteen columns, and bindToContentValues writes those thirteen. loadFromCursor
 * reads all fourteen back, and the auto-increment methods pass the id SQLite assigns on insert
 * into the model. Each column name appears up to four times here (property, creation query, bind,
 * load), and every copy must stay identical.
 */
package i4;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/**
 * Table of HistoryRecord in the form DBFlow's annotation processor generates (written by hand: the
 * processor is not run). updateTime is stored as epoch milliseconds.
 */
public final class HistoryRecord_Table extends ModelAdapter<HistoryRecord> {

    /**
     * One handle for each stored column other than id, thirteen in all, for DBFlow conditions and
     * orderings; the Integer and String types match the INTEGER and TEXT columns.
     */
    public static final Property<Integer> currTime = new Property<>(HistoryRecord.class, "currTime");

    public static final Property<Integer> duration = new Property<>(HistoryRecord.class, "duration");

    public static final Property<Date> updateTime = new Property<>(HistoryRecord.class, "updateTime");

    public static final Property<String> brief = new Property<>(HistoryRecord.class, "brief");

    public static final Property<Integer> dramaId = new Property<>(HistoryRecord.class, "dramaId");

    public static final Property<String> videoName = new Property<>(HistoryRecord.class, "videoName");

    public static final Property<Integer> videoType = new Property<>(HistoryRecord.class, "videoType");

    public static final Property<String> videoCover = new Property<>(HistoryRecord.class, "videoCover");

    public static final Property<String> videoUrl = new Property<>(HistoryRecord.class, "videoUrl");

    public static final Property<Integer> videoPart = new Property<>(HistoryRecord.class, "videoPart");

    public static final Property<Integer> videoSession = new Property<>(HistoryRecord.class, "videoSession");

    public static final Property<String> sourceName = new Property<>(HistoryRecord.class, "sourceName");

    public static final Property<String> videoId = new Property<>(HistoryRecord.class, "videoId");

    @Override
    public String getTableName() {
        return "HistoryRecord";
    }

    @Override
    public String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op on an existing table, so a column added here would not
        // appear in an installed database's table.
        return "CREATE TABLE IF NOT EXISTS `HistoryRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`currTime` INTEGER, `duration` INTEGER, `updateTime` INTEGER, `brief` TEXT, `dramaId` INTEGER, `videoName` TEXT, `videoType` INTEGER, `videoCover` TEXT, `videoUrl` TEXT, `videoPart` INTEGER, `videoSession` INTEGER, `sourceName` TEXT, `videoId` TEXT)";
    }

    @Override
    public HistoryRecord newInstance() {
        return new HistoryRecord();
    }

    @Override
    public void bindToContentValues(ContentValues values, HistoryRecord model) {
        // id is not bound, which leaves SQLite's AUTOINCREMENT to choose it. dramaJson is not
        // bound either, so it never reaches the database.
        values.put("currTime", model.currTime);
        values.put("duration", model.duration);
        // Null becomes SQL NULL rather than 0; a Date 90000 ms after the epoch is written as
        // 90000.
        values.put("updateTime", model.updateTime != null ? model.updateTime.getTime() : null);
        values.put("brief", model.brief);
        values.put("dramaId", model.dramaId);
        values.put("videoName", model.videoName);
        values.put("videoType", model.videoType);
        values.put("videoCover", model.videoCover);
        values.put("videoUrl", model.videoUrl);
        values.put("videoPart", model.videoPart);
        values.put("videoSession", model.videoSession);
        values.put("sourceName", model.sourceName);
        values.put("videoId", model.videoId);
    }

    @Override
    public void loadFromCursor(Cursor cursor, HistoryRecord model) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must select all fourteen columns.
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        model.currTime = cursor.getInt(cursor.getColumnIndexOrThrow("currTime"));
        model.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        int time = cursor.getColumnIndexOrThrow("updateTime");
        // isNull is checked before getLong so that a NULL time stays null.
        model.updateTime = cursor.isNull(time) ? null : new Date(cursor.getLong(time));
        model.brief = cursor.getString(cursor.getColumnIndexOrThrow("brief"));
        model.dramaId = cursor.getInt(cursor.getColumnIndexOrThrow("dramaId"));
        model.videoName = cursor.getString(cursor.getColumnIndexOrThrow("videoName"));
        model.videoType = cursor.getInt(cursor.getColumnIndexOrThrow("videoType"));
        model.videoCover = cursor.getString(cursor.getColumnIndexOrThrow("videoCover"));
        model.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow("videoUrl"));
        model.videoPart = cursor.getInt(cursor.getColumnIndexOrThrow("videoPart"));
        model.videoSession = cursor.getInt(cursor.getColumnIndexOrThrow("videoSession"));
        model.sourceName = cursor.getString(cursor.getColumnIndexOrThrow("sourceName"));
        // dramaJson is left untouched, so it is null on a fresh newInstance() and keeps its value
        // on a reused model.
        model.videoId = cursor.getString(cursor.getColumnIndexOrThrow("videoId"));
    }

    @Override
    public Number getAutoIncrementingId(HistoryRecord model) {
        return model.id;
    }

    @Override
    public void updateAutoIncrement(HistoryRecord model, Number id) {
        // Keeps the inserted row's id in the model, where getAutoIncrementingId returns it to
        // DBFlow for later updates and deletes.
        model.id = id.longValue();
    }
}
