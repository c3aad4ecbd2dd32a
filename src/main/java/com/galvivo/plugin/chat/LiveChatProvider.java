/*
 * Keeps one Room per room id, created on first use by an observer or a view and removed when its
 * last view detaches. Each Room is itself the Runnable posted on a main-looper Handler: run calls
 * poll, which asks for the messages after the room's lastId and, on success or failure alike,
 * posts the room again POLL_MS later, so reading goes on until detach removes the room. Fetched
 * and sent messages both pass through Room.show, which drops ids already seen, before views and
 * listeners get them.
 */
package com.galvivo.plugin.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvivo.plugin.provider.IChatProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import chat.ChatController;
import chat.ChatListener;
import chat.ChatMessage;
import chat.ChatRoomInfo;
import l5.HttpClient;
import l7.GsonUtils;
import network.RxSchedulers;

/**
 * The live chat plugin. A room's chat is read from the server every few seconds
 * (api/live/chat/list, the messages after the last one seen) while a chat view of that room is
 * open; a message the user writes is posted (api/live/chat/send). Both go to the room's chat views
 * and to its observers (received / sent).
 */
public class LiveChatProvider implements IChatProvider {
    private static final String TAG = "LiveChatProvider";
    static final String PATH_LIST = "api/live/chat/list";
    static final String PATH_SEND = "api/live/chat/send";
    /**
     * The next poll is posted only from a response callback, so one Room never has two list
     * requests in flight.
     */
    static final long POLL_MS = 3000;

    /**
     * Posting here runs each poll's start on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Room> rooms = new HashMap<>();

    private final class Room implements Runnable {
        final int roomId;
        /**
         * Highest message id seen, from fetched or sent messages; it becomes the after parameter
         * of the next poll.
         */
        long lastId;
        /**
         * True from a successful poll until the next failed one, so onConnectionSuccess fires once
         * per recovery and not on every poll.
         */
        boolean connected;
        /**
         * Set once by startPolling and never cleared, so later observers and views of the same
         * Room don't start a second chain of polls.
         */
        boolean polling;
        final List<ChatListener> listeners = new ArrayList<>();
        final List<LiveChatView> views = new ArrayList<>();
        /**
         * Ids already handed to the views; a message seen both from sendMessage and from a later
         * poll is shown once.
         */
        final Set<Long> shown = new HashSet<>();

        Room(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public void run() {
            poll(this);
        }

        /** Shows a message once; returns false when it was shown before. */
        boolean show(ChatMessage message) {
            // lastId moves even for a duplicate. Example: lastId 10 and a sent message with id 12
            // comes back; lastId becomes 12, so the next poll sends after=12.
            lastId = Math.max(lastId, message.getId());
            if (!shown.add(message.getId())) {
                return false;
            }
            for (LiveChatView view : views) {
                view.addMessage(message);
            }
            return true;
        }
    }

    /**
     * Returns the Room for an id, creating and storing it when absent; detach is the only place a
     * Room is removed.
     */
    private Room room(int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    @Override
    public ChatController createChatView(Activity activity) {
        return new LiveChatView(activity, this);
    }

    @Override
    public void configChatView(ChatController controller, ChatRoomInfo info) {
        ((LiveChatView) controller).setRoomInfo(info);
    }

    @Override
    public void registerObserver(int roomId, ChatListener listener) {
        Room room = room(roomId);
        room.listeners.add(listener);
        startPolling(room);
    }

    void attach(int roomId, LiveChatView view) {
        Room room = room(roomId);
        room.views.add(view);
        startPolling(room);
    }

    /** The view leaves its room; the last one to leave stops the reading and drops the observers. */
    void detach(int roomId, LiveChatView view) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        room.views.remove(view);
        if (room.views.isEmpty()) {
            // Removing the callbacks stops a posted poll; a request already in flight still
            // returns, and its callbacks ignore it because the id no longer maps to this Room.
            handler.removeCallbacks(room);
            rooms.remove(roomId);
        }
    }

    private void startPolling(Room room) {
        if (!room.polling) {
            room.polling = true;
            handler.post(room);
        }
    }

    private void poll(Room room) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(room.roomId));
        params.put("after", String.valueOf(room.lastId));
        HttpClient.getInstance().get(PATH_LIST, params, new HashMap<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(json -> {
                    // A Room removed by detach, or replaced by a new Room for the same id, gets no
                    // more events and is not posted again, which ends its chain of polls.
                    if (rooms.get(room.roomId) != room) {
                        return;
                    }
                    if (!room.connected) {
                        room.connected = true;
                        // Listeners are iterated over a copy, so one that registers another
                        // listener during the callback doesn't change the list being looped.
                        for (ChatListener l : new ArrayList<>(room.listeners)) {
                            l.onConnectionSuccess();
                        }
                    }
                    for (ChatMessage message : parseList((String) json)) {
                        if (room.show(message)) {
                            for (ChatListener l : new ArrayList<>(room.listeners)) {
                                l.onMessageReceived(message);
                            }
                        }
                    }
                    handler.postDelayed(room, POLL_MS);
                }, error -> {
                    if (rooms.get(room.roomId) != room) {
                        return;
                    }
                    // Clearing connected makes the next successful poll announce
                    // onConnectionSuccess again; this path also posts the room again, so reading
                    // retries every POLL_MS.
                    room.connected = false;
                    for (ChatListener l : new ArrayList<>(room.listeners)) {
                        l.onConnectionError(new MessageException("chat of room " + room.roomId, (Throwable) error));
                    }
                    handler.postDelayed(room, POLL_MS);
                });
    }

    /** Posts the user's message to room roomId. */
    public void sendMessage(int roomId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(roomId));
        params.put("content", content);
        HttpClient.getInstance().post(PATH_SEND, new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(json -> {
                    // The response's data member is read as the sent message; when data is missing
                    // or JSON null, Gson gives null and the result is ignored.
                    ChatMessage message = GsonUtils.getGson().fromJson(data((String) json), ChatMessage.class);
                    Room room = rooms.get(roomId);
                    if (message == null || room == null) {
                        return;
                    }
                    // Showing it here records its id in shown and raises lastId, so a later poll
                    // that returns the same message doesn't add it again.
                    room.show(message);
                    for (ChatListener l : new ArrayList<>(room.listeners)) {
                        l.onMessageSent(message);
                    }
                }, error -> {
                    // A failed send is logged and reported to the room's listeners through
                    // onJoinFailed, with no room info.
                    Log.w(TAG, "message not sent: " + error);
                    Room room = rooms.get(roomId);
                    if (room != null) {
                        for (ChatListener l : new ArrayList<>(room.listeners)) {
                            l.onJoinFailed(null, new MessageException("send to room " + roomId, (Throwable) error));
                        }
                    }
                });
    }

    /**
     * Parses the body as a JSON object and returns its data member, or null when there is none.
     */
    private static JsonElement data(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return o.get("data");
    }

    private static List<ChatMessage> parseList(String json) {
        List<ChatMessage> list = new ArrayList<>();
        JsonElement data = data(json);
        // A missing or non-array data yields an empty list, so the poll shows nothing yet still
        // counts as a success.
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                list.add(GsonUtils.getGson().fromJson(e, ChatMessage.class));
            }
        }
        return list;
    }
}
