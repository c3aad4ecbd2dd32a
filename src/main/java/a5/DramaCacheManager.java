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

    /** The room being joined, its drama, its password (for client_bind) and the play source in it. */
    public String roomId;
    public String movieId;
    public String roomPassword;
    public String playSource;
    /** "1" when the room's video plays from a known source address. */
    public String sourceFlag;

    /** True unless the signed-in user created the current room (or no room is loaded yet). */
    public boolean isGuest() {
        ChatRoomProto.ChatRoomVO room = currentRoom;
        com.galvivo.user.net.UserModel user = com.galvivo.user.UserProvider.getInstance().getUserInfo();
        return room == null || user == null || user.getUser() == null || room.getCreatorId() != user.getUser().getId();
    }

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
