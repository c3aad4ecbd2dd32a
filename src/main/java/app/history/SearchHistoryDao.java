package app.history;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.FavoriteItem;
import i4.FavoriteItem_Table;

import java.util.Date;
import java.util.List;

/**
 * 搜索历史
 *
 */

public class SearchHistoryDao {


    /**
     * 获取最近搜索
     *
     * @param limit
     * @return
     */
    public static List<FavoriteItem> getRecentList(int limit) {
        // No direction is given, so DBFlow sorts updateTime descending (newest first) before the limit applies.
        return SQLite.select().from(FavoriteItem.class)
                .orderBy(OrderBy.fromNameAlias(FavoriteItem_Table.updateTime.getNameAlias()))
                .limit(limit)
                .queryList();
    }

    /**
     * 查询最近的搜索记录
     *
     * @param key
     * @return
     */
    public static FavoriteItem getByKey(String key) {
        return SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(key))
                .querySingle();
    }

    /**
     * 根据Key删除
     *
     * @param key
     */
    public static void deleteByKey(String key) {
        SQLite.delete().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(key))
                .execute();
    }

    /**
     * 更新最近的记录
     *
     * @param videoId
     * @param searchKey
     */
    public static void updateExisting(String videoId, String searchKey) {
        // Only searchKey is checked. An empty videoId still runs the lookup.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        // Updates only an existing row matched by keyword, and never inserts one. searchKey is
        // stored as the row's value.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(videoId))
                .querySingle();

        if (existing == null) {
            return;
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(videoId);
        existing.setValue(searchKey);
        existing.save();
    }

    /**
     * 更新最近的记录
     *
     * @param value
     * @param key
     */
    public static void updateExistingOther(String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Same lookup as updateExisting, but key goes to extraValue and value is left unchanged.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(value))
                .querySingle();

        if (existing == null) {
            return;
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(value);
        existing.setExtraValue(key);
        existing.save();
    }

    /**
     * 标记最近搜索
     *
     * @param videoId
     */
    public static void touchRecord(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        // Upsert by keyword. A new row gets only the keyword and the current time.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(videoId))
                .querySingle();

        if (existing == null) {
            existing = new FavoriteItem();
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(videoId);
        existing.save();
    }
}
