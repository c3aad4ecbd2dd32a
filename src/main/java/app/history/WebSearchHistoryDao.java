/*
 * Keeps recent search keywords as NoteRecord rows, one per keyword, with the engine URL as the
 * value. upsertRecord refreshes or creates a keyword's row. getRecentList reads rows ordered by
 * updateTime, capped at maxCount.
 */
package app.history;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.NoteRecord;
import i4.NoteRecord_Table;

import java.util.Date;
import java.util.List;

public class WebSearchHistoryDao {

    /**
     * 得到最后几条记录的列表
     * @param maxCount
     * @return
     */
    public static List<NoteRecord> getRecentList(int maxCount) {
        // Ordering is applied before the limit, so the cap picks rows by updateTime rather than by
        // insertion order.
        return SQLite.select()
                .from(NoteRecord.class)
                .orderBy(OrderBy.fromNameAlias(NoteRecord_Table.updateTime.getNameAlias()))
                .limit(maxCount)
                .queryList();
    }


    /**
     * 更新或者插入记录
     * @param keyword
     * @param engineUrl
     */
    public static void upsertRecord(String keyword, String engineUrl) {
        // keyword is stored as the keyword and engineUrl as the value. An empty keyword does nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        NoteRecord oldRecord = SQLite.select()
                .from(NoteRecord.class)
                .where(NoteRecord_Table.keyword.eq(keyword))
                .querySingle();

        // A new row is inserted with save(). An existing row gets a fresh time and value and is
        // written with update().
        if (oldRecord == null) {
            oldRecord = new NoteRecord();
            oldRecord.setUpdateTime(new Date());
            oldRecord.setKeyword(keyword);
            oldRecord.setValue(engineUrl);
            oldRecord.save();
        } else {
            oldRecord.setUpdateTime(new Date());
            oldRecord.setKeyword(keyword);
            oldRecord.setValue(engineUrl);
            oldRecord.update();
        }
    }

}
