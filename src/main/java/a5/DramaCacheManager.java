package a5;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.net.data.DramaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the dramas loaded in this run by id (the player page binds a cached drama at once while it
 * asks for a fresh detail) and the room being watched together.
 */
public class DramaCacheManager {
    private static final DramaCacheManager INSTANCE = new DramaCacheManager();

    private final Map<Integer, DramaBean> dramas = new HashMap<>();

    public ChatRoomProto.ChatRoomVO currentRoom;

    public static DramaCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized DramaBean getDrama(int id) {
        return dramas.get(id);
    }

    /** Stores the drama; with replace false an already cached drama stays. */
    public synchronized void put(int id, DramaBean drama, boolean replace) {
        if (replace || !dramas.containsKey(id)) {
            dramas.put(id, drama);
        }
    }

    public synchronized void clear() {
        dramas.clear();
    }
}
