package app.history;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.CollectInfo;
import i4.CollectInfo_Table;

import java.util.List;

/**
 * The followed (collected) dramas, kept in the app database, newest first.
 */
public class CollectManager {

    public interface OnCollectsLoadedListener {
        void onDramasLoaded(List<CollectInfo> dramas);
    }

    /**
     * Reads up to limit collects from offset (newest first) and hands them to listener.
     */
    public static void loadCollects(int offset, int limit, OnCollectsLoadedListener listener) {
        List<CollectInfo> list = SQLite.select().from(CollectInfo.class)
                .orderBy(OrderBy.fromNameAlias(CollectInfo_Table.updateTime.getNameAlias()))
                .limit(limit)
                .offset(offset)
                .queryList();
        listener.onDramasLoaded(list);
    }
}
