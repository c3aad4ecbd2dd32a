package app.history;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.HistoryItem;
import i4.HistoryItem_Table;

import java.util.Date;
import java.util.List;

/**
 * 网页浏览历史
 *
 */

public class WebHistoryDao {

    /**
     * 获取最近话题
     *
     * @param limit
     * @return
     */
    public static List<HistoryItem> getRecentList(int limit) {
        // No direction is given, so DBFlow sorts updateTime descending (newest first) before the limit applies.
        return SQLite.select().from(HistoryItem.class)
                .orderBy(OrderBy.fromNameAlias(HistoryItem_Table.updateTime.getNameAlias()))
                .limit(limit)
                .queryList();
    }

    /**
     * 根据Key删除
     *
     * @param key
     */
    public static void deleteByKey(String key) {
        SQLite.delete().from(HistoryItem.class)
                .where(HistoryItem_Table.keyword.eq(key))
                .execute();
    }

    /**
     * 删除全部记录
     *
     */
    public static void deleteAll() {
        // Removes every row, with no condition.
        SQLite.delete().from(HistoryItem.class)
                .execute();
    }

    /**
     * 更新最近的记录
     *
     * @param value
     */
    public static void updateValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Only an existing row is changed, and a missing key does nothing. The value itself may be
        // empty.
        HistoryItem existing = SQLite.select().from(HistoryItem.class)
                .where(HistoryItem_Table.keyword.eq(key))
                .querySingle();
        if (existing == null) {
            return;
        }

        existing.setUpdateTime(new Date());
        existing.setValue(value);
        existing.save();
    }

    /**
     * 更新最近的记录
     *
     * @param url
     * @param iconUrl
     */
    public static void updateValueOther(String url, String iconUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The keyword stays url. iconUrl is stored in extraValue, so later lookups by iconUrl
        // will not find this row.
        HistoryItem existing = SQLite.select().from(HistoryItem.class)
                .where(HistoryItem_Table.keyword.eq(url))
                .querySingle();
        if (existing == null) {
            return;
        }

        existing.setUpdateTime(new Date());
        existing.setExtraValue(iconUrl);
        existing.setKeyword(url);
        existing.save();
    }

    /**
     * 标记最近搜索
     *
     * @param key
     */
    public static void touchRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Upsert by keyword. A new row gets only the keyword and the current time.
        HistoryItem existing = SQLite.select().from(HistoryItem.class)
                .where(HistoryItem_Table.keyword.eq(key))
                .querySingle();

        if (existing == null) {
            existing = new HistoryItem();
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(key);
        existing.save();
    }
}
