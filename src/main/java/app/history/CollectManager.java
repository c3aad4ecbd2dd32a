package app.history;

import com.galvivo.net.data.DramaBean;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import i4.CollectInfo;
import i4.CollectInfo_Table;

import java.util.Date;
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

    /** The follow entry of the drama, null when it is not followed. */
    public static CollectInfo get(int dramaId) {
        return SQLite.select().from(CollectInfo.class).where(CollectInfo_Table.dramaId.eq(dramaId)).querySingle();
    }

    public static void add(DramaBean drama, String videoPath, float progress, float duration) {
        CollectInfo info = get(drama.getId());
        if (info == null) {
            info = new CollectInfo();
        }
        info.setDramaId(drama.getId());
        info.setName(drama.getName());
        if (drama.getCoverImage() != null) {
            info.setCover(drama.getCoverImage().getThumbnailPath());
        }
        info.setProgress((long) progress);
        info.setUpdateTime(new Date());
        info.save();
    }

    /** Records the progress of a followed drama. */
    public static void update(DramaBean drama, String videoPath, float progress, float duration) {
        if (get(drama.getId()) != null) {
            add(drama, videoPath, progress, duration);
        }
    }

    public static void remove(int dramaId) {
        SQLite.delete().from(CollectInfo.class).where(CollectInfo_Table.dramaId.eq(dramaId)).execute();
    }
}
