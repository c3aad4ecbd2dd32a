package app.history;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.FavoriteItem;
import i4.FavoriteItem_Table;

import java.util.Date;
import java.util.List;

/**
 * 网页收藏
 *
 */

public class WebFavoriteDao {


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
     * @param url
     * @param title
     */
    public static void updateExisting(String url, String title) {
        // Only title is checked. An empty url still runs the lookup.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Updates only an existing row matched by keyword, and never inserts one. title is
        // stored as the row's value.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(url))
                .querySingle();

        if (existing == null) {
            return;
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(url);
        existing.setValue(title);
        existing.save();
    }

    /**
     * 更新最近的记录
     *
     * @param url
     * @param iconUrl
     */
    public static void updateExistingOther(String url, String iconUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same lookup as updateExisting, but iconUrl goes to extraValue and the row's value is left unchanged.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(url))
                .querySingle();

        if (existing == null) {
            return;
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(url);
        existing.setExtraValue(iconUrl);
        existing.save();
    }

    /**
     * 标记最近搜索
     *
     * @param url
     */
    public static void touchRecord(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Upsert by keyword. A new row gets only the keyword and the current time.
        FavoriteItem existing = SQLite.select().from(FavoriteItem.class)
                .where(FavoriteItem_Table.keyword.eq(url))
                .querySingle();

        if (existing == null) {
            existing = new FavoriteItem();
        }
        existing.setUpdateTime(new Date());
        existing.setKeyword(url);
        existing.save();
    }
}
