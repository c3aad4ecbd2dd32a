/*
 * Exercises the room screens under Robolectric against a BackendServer that is started once per
 * class; its URL reaches the app through the app.server.url system property. Relay acts as other
 * room members over the server's cim HTTP endpoints: connect returns a session, send posts keyed
 * messages, and poll drains the messages addressed to that session. This lets tests bind a
 * creator, push chat, video_control or dissolve messages, and read back what the app sent. waitFor
 * advances the main looper between its checks, signIn logs a user in before most flows, and
 * signOut after each test clears the login and the current room so neither leaks into the next
 * test.
 */
package com.galvivo.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.card.RoomIdCardImpl;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.room.detail.RoomMoreListLayout;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.views.DialogRoomSelector;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.module.search.ActivitySearch;
import android.app.Activity;
import android.widget.EditText;
import a5.DramaCacheManager;
import org.junit.After;
import com.galvivo.module.room.detail.RoomEditActivity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/**
 * Watch-together rooms against the backend stand-in and its room chat relay: the room list, creating,
 * joining, chatting in and following a room, and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private static BackendServer server;
    private static String baseUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        baseUrl = server.start();
        // Set before any activity is built, so the app's requests go to this server.
        System.setProperty("app.server.url", baseUrl);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so that later test classes do not point at the stopped server.
        System.clearProperty("app.server.url");
    }

    /** A member of a room talking to the relay the way the app's CIM client does. */
    static final class Relay {
        /**
         * The session id that every send and poll passes as a query parameter, so the server
         * routes messages to and from this member.
         */
        final String session;

        Relay() throws Exception {
            // Posts an empty JSON object and takes the "session" field from the reply.
            session = JsonParser.parseString(http("cim/connect", "{}")).getAsJsonObject().get("session").getAsString();
        }

        /**
         * The fields are flattened key/value pairs, and an odd count throws at fields[i + 1]. For
         * example, send("client_bind", "roomId", "502", "uid", "90002") posts
         * {"key":"client_bind","data":{"roomId":"502","uid":"90002"}}. The parsed reply is
         * returned, and callers compare its "code" to "200".
         */
        JsonObject send(String key, String... fields) throws Exception {
            JsonObject data = new JsonObject();
            for (int i = 0; i < fields.length; i += 2) {
                data.addProperty(fields[i], fields[i + 1]);
            }
            JsonObject request = new JsonObject();
            request.addProperty("key", key);
            request.add("data", data);
            return JsonParser.parseString(http("cim/send?session=" + session, request.toString())).getAsJsonObject();
        }

        /** The messages handed to this member since the last poll. */
        JsonArray poll() throws Exception {
            // A null body makes this a GET. Each call returns only what arrived since the previous
            // poll, so a message read once is gone.
            return JsonParser.parseString(http("cim/poll?session=" + session, null)).getAsJsonArray();
        }

        /**
         * A non-null body turns the request into a POST with a JSON content type, while a null
         * body leaves it a GET. A 4xx or 5xx status makes getInputStream throw, so a failing
         * endpoint fails the test. Otherwise the whole response is read back as UTF-8.
         */
        static String http(String path, String body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        }
    }

    @Before
    public void videosLastOneMinute() {
        // The shadow media player needs media info for each data source. Giving every source a
        // 60,000 ms duration with no preparation delay lets videos prepare and play at once, and
        // keeps the 30-position seek in the follow test inside the video.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void signOut() {
        UserProvider.getInstance().logout();
        // Tests wait for currentRoom to become non-null, so a room left over from an earlier test
        // would satisfy that wait immediately.
        DramaCacheManager.getInstance().currentRoom = null;
    }

    static void signIn() throws InterruptedException {
        // Logs in with the device's unicode, creating one if needed, and then waits until both the
        // login flag and the user object are set.
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin() && UserProvider.getInstance().getUser() != null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds. Each round sleeps 20 ms of real time for background network threads
        // and advances the main looper by 50 ms of virtual time. A condition still false after
        // about 6 s of sleeping fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theRoomListComesFromTheServerAndALoggedOutTapAsksForLogin() throws Exception {
        // the player page's 一起看 opens the room selector
        ActivityController<PlayDetailActvity> page = Robolectric.buildActivity(PlayDetailActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class).putExtra("movieId", 101)).setup();
        // The drama name of movie 101 appearing shows that the detail request has finished before
        // the room button is used.
        waitFor(() -> "山海情".equals(((TextView) page.get().findViewById(R.id.tv_movie_name)).getText().toString()));
        page.get().findViewById(R.id.tv_extra_room).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRoomSelector);
        RecyclerView grid = dialog.findViewById(R.id.recycler_view);
        // Waits for at least four items: the header at position 0 plus the rooms.
        waitFor(() -> grid.getAdapter().getItemCount() >= 4);
        // Measure and layout create the view holders. Without them, findViewByPosition and
        // findViewHolderForAdapterPosition return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // One less than the item count, because position 0 is the header.
        int rooms = grid.getAdapter().getItemCount() - 1;
        RoomMoreListLayout header = (RoomMoreListLayout) grid.getLayoutManager().findViewByPosition(0);
        // The header's second child's first child holds one card per room, so its child count must
        // equal the number of rooms in the grid.
        assertEquals(rooms, ((android.view.ViewGroup) ((android.view.ViewGroup) header.getChildAt(1)).getChildAt(0)).getChildCount());
        RoomIdCardImpl locked = null;
        for (int i = 1; i <= rooms; i++) {
            RoomIdCardImpl card = (RoomIdCardImpl) grid.findViewHolderForAdapterPosition(i).itemView;
            // The card title wraps the room name in quotes and appends 房间.
            if ("\"老乡的房间\"房间".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())) {
                locked = card;
            }
        }
        // The room found by name shows the lock icon.
        assertEquals(android.view.View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        RoomIdCardImpl newest = locked;

        // The tap below is made while logged out, so it must open the login screen instead of a
        // room.
        assertFalse(UserProvider.getInstance().isLogin());
        newest.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLoginV2.class.getName(), next.getComponent().getClassName());
        // 创建房间 opens the create screen
        dialog.findViewById(R.id.tv_room_create).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomCreateActivity.class.getName(), next.getComponent().getClassName());
        // the header's cards (the drama's rooms) open their room: a locked one asks for its password
        signIn();
        android.view.ViewGroup headerCards = (android.view.ViewGroup) ((android.view.ViewGroup) header.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < headerCards.getChildCount(); i++) {
            String name = ((TextView) headerCards.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
            headerCards.getChildAt(i).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only 老乡的房间, the locked room, goes to RoomEditActivity for its password. Every other
            // card opens the room page directly.
            assertEquals(name.equals("老乡的房间") ? RoomEditActivity.class.getName() : RoomDetailActvity.class.getName(), next.getComponent().getClassName());
        }
        page.pause().stop().destroy();
    }

    @Test
    public void creatingARoomPicksADramaLimitsTheTitleAndCreatesTheChatRoomOnce() throws Exception {
        signIn();
        // The count is taken first, so the check later counts only this flow's create request.
        int created = server.hits("api/proto/v5/chatRoom/create");
        RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_select).performClick();
        // tv_select starts the drama search for a result.
        Intent search = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        DramaBean picked = l7.GsonUtils.getGson().fromJson("{\"id\":101,\"name\":\"山海情\",\"coverImage\":{\"thumbnailPath\":\"https://img.example/101.jpg\"}}", DramaBean.class);
        // Delivers the picked drama back as if the search screen had returned it under the "data"
        // extra.
        shadowOf(create).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        TextView preview = create.findViewById(R.id.tv_name);
        assertEquals("房间名：山海情", preview.getText().toString());
        ((EditText) create.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十超出");
        // The typed title is 22 characters long and the preview shows only the first 20, so titles
        // are capped at 20 characters.
        assertEquals("房间名：一二三四五六七八九十一二三四五六七八九十", preview.getText().toString());
        ((EditText) create.findViewById(R.id.et_content)).setText("周五晚上");
        ((EditText) create.findViewById(R.id.et_pwd)).setText("2468");
        create.findViewById(R.id.tv_create_room).performClick();
        // Submitting closes the create screen and hands the work on to the loading screen.
        assertTrue(create.isFinishing());

        Intent loading = shadowOf(create).getNextStartedActivity();
        assertEquals(RoomLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading screen is built from the intent the create screen started, so the chosen
        // drama, title and password reach it.
        org.robolectric.android.controller.ActivityController<RoomLoadingActivity> screen = Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();
        waitFor(() -> screen.get().isFinishing());
        screen.pause().resume();
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(RoomDetailActvity.class.getName(), detail.getComponent().getClassName());
        // The room page receives the drama id 101 and the create flag, so it opens as the room's
        // creator.
        assertEquals(101, detail.getIntExtra("movieId", -1));
        assertTrue(detail.getBooleanExtra("create", false));
        // Two seconds of virtual time let the chat room creation request finish before the counts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(created + 1, server.hits("api/proto/v5/chatRoom/create"));
        assertEquals("2468", DramaCacheManager.getInstance().roomPassword);
        // A newly created room gets an id above 502, the highest preset room id used by these
        // tests.
        assertTrue(Long.parseLong(DramaCacheManager.getInstance().roomId) > 502);

        // a room the server fails to create opens no room page: the loading screen closes
        BackendServer.Route createRoute = server.route("api/proto/v5/chatRoom/create", r -> new BackendServer.Reply(500, "text/plain", new byte[0]));
        try {
            // Cleared so that the assertNull below sees only what this loading screen starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Reuses the earlier loading intent, so only the server's reply differs from the first
            // run.
            ActivityController<RoomLoadingActivity> failed = Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();
            waitFor(() -> failed.get().isFinishing());
            assertNull(shadowOf(failed.get()).getNextStartedActivity());
        } finally {
            server.route("api/proto/v5/chatRoom/create", createRoute);
        }
    }

    private static com.galvivo.player.BaseVideoPlayerView player(ActivityController<RoomDetailActvity> room) {
        // The player lives inside the fragment of the RoomDetailLayout with id room_detail_player.
        return ((com.galvivo.module.player.RoomDetailLayout) room.get().findViewById(R.id.room_detail_player)).getFragment().getPlayerView();
    }

    private static String myUid() {
        // The signed-in user's id as a string, to compare with the "uid" fields in relay messages.
        return String.valueOf(UserProvider.getInstance().getUser().getId());
    }

    /** Opens the room page the way RoomEditActivity does after the password. */
    private static ActivityController<RoomDetailActvity> enter(String roomId, String password) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The editor screen is started from a bare host. The password typed there is not checked
        // by the editor; it only hands it to the room page it opens.
        RoomEditActivity.start(host, "101", roomId, false);
        Intent edit = shadowOf(host).getNextStartedActivity();
        RoomEditActivity editor = Robolectric.buildActivity(RoomEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_password)).setText(password);
        editor.findViewById(R.id.btn_submit).performClick();
        assertTrue(editor.isFinishing());
        Intent room = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(RoomDetailActvity.class, room).setup();
    }

    @Test
    public void joiningAPasswordRoomChecksThePasswordThenPlaysTheRoomsVideo() throws Exception {
        signIn();
        Relay creator = new Relay();
        // Binds the creator's relay session to room 502 as uid 90002 before the app joins, and the
        // reply code must be 200.
        assertEquals("200", creator.send("client_bind", "roomId", "502", "uid", "90002").get("code").getAsString());

        ActivityController<RoomDetailActvity> wrong = enter("502", "0000");
        // With a wrong password, the room page closes itself and shows a toast, so the password
        // check happens on the room page.
        waitFor(() -> wrong.get().isFinishing());
        assertTrue(ShadowToast.showedToast("房间密码错误"));
        wrong.pause().stop().destroy();

        ActivityController<RoomDetailActvity> room = enter("502", "8866");
        waitFor(() -> DramaCacheManager.getInstance().currentRoom != null);
        // With the right password, the current room is 502 and the signed-in user appears first in
        // its first user list.
        assertEquals(502, DramaCacheManager.getInstance().currentRoom.getId());
        assertEquals(myUid(), String.valueOf(DramaCacheManager.getInstance().currentRoom.getUserList(0).getUser(0).getUserId()));
        // A member who joins someone else's room is a guest.
        assertTrue(DramaCacheManager.getInstance().isGuest());
        MaxVideoPlayerView player = (MaxVideoPlayerView) player(room);
        // the room's episode (第02集 of srcA), not the member's own last one
        waitFor(() -> player.isPlaying() && player.getCurrentPlayUrl().equals(baseUrl + "media/101/srcA/2.mp4"));
        room.pause().stop().destroy();
    }

    /** The messages of action the relay handed to member, waiting for the first. */
    private static List<JsonObject> received(Relay member, String action) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        // Polls up to 20 times and stops after the first round that matches anything. Each round
        // idles the main looper by 100 ms so the app can send. Messages of other actions in a
        // polled batch are dropped, and an empty result makes callers' get(0) throw.
        for (int i = 0; i < 20 && found.isEmpty(); i++) {
            for (com.google.gson.JsonElement e : member.poll()) {
                if (action.equals(e.getAsJsonObject().get("action").getAsString())) {
                    found.add(e.getAsJsonObject());
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found;
    }

    private static ActivityController<RoomDetailActvity> joinOpenRoom(Relay creator, String roomId, String creatorUid) throws Exception {
        signIn();
        // The creator binds to the room before the app opens it, so the app's messages have
        // someone to receive them.
        assertEquals("200", creator.send("client_bind", "roomId", roomId, "uid", creatorUid).get("code").getAsString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoomDetailActvity.startDetailWithParams(host, "101", roomId, false, null);
        ActivityController<RoomDetailActvity> room = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Returns only once the room has loaded and its video is playing, so callers start from a
        // page that is running.
        waitFor(() -> DramaCacheManager.getInstance().currentRoom != null && player(room).isPlaying());
        return room;
    }

    @Test
    public void chatOwnLinesShowAtOnceOthersArriveWithTheGreetingOnlineCountAndAvatars() throws Exception {
        Relay creator = new Relay();
        ActivityController<RoomDetailActvity> room = joinOpenRoom(creator, "501", "90001");
        RoomDetailActvity page = room.get();
        // The greeting names the creator 阿海 and the drama being watched.
        assertTrue(((TextView) page.findViewById(R.id.tv_hello)).getText().toString().contains("阿海"));
        assertTrue(((TextView) page.findViewById(R.id.tv_hello)).getText().toString().contains("一起看山海情"));
        RecyclerView heads = page.findViewById(R.id.recycler_view_online);
        waitFor(() -> heads.getAdapter().getItemCount() == 2);
        // The two avatars are the creator and the signed-in member, and the online label matches
        // that count.
        assertEquals("在线2/2人", ((TextView) page.findViewById(R.id.tv_online)).getText().toString());
        // The episode button is hidden for a member, while the creator's page shows it.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.tv_episode).getVisibility());
        RecyclerListAdapterProbe.assertFirstUser(heads, 90001);

        page.findViewById(R.id.edit_container).performClick();
        // Tapping the input area opens an AlertDialog whose view is the EditText, and its positive
        // button sends the line.
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(input).getView()).setText("大家好");
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView chat = page.findViewById(R.id.recycler_view);
        // The member's own line appears at once, bringing the chat count to 2 before anything
        // comes back from the relay.
        waitFor(() -> chat.getAdapter().getItemCount() == 2);
        // The same line reaches the creator through the relay as a chat_room_message.
        assertEquals("大家好", received(creator, "chat_room_message").get(0).get("content").getAsString());

        creator.send("chat_room_message", "roomId", "501", "headimg", "", "username", "阿海", "format", "0", "content", "欢迎欢迎");
        waitFor(() -> chat.getAdapter().getItemCount() == 3);
        // Layout is needed so that a view holder exists at position 2.
        chat.measure(0, 0);
        chat.layout(0, 0, 1080, 1920);
        TextView last = chat.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content);
        assertEquals("欢迎欢迎", last.getText().toString());
        room.pause().stop().destroy();
    }

    private static JsonObject extra(JsonObject message) {
        // The "extra" field holds JSON as a string, so it is parsed a second time.
        return JsonParser.parseString(message.get("extra").getAsString()).getAsJsonObject();
    }

    @Test
    public void membersFollowTheCreatorSeeLeaversGoAndCloseWhenTheRoomIsDissolved() throws Exception {
        Relay creator = new Relay();
        ActivityController<RoomDetailActvity> room = joinOpenRoom(creator, "503", "90003");
        // Joining makes the app send a newcomer message carrying the member's uid.
        assertEquals(myUid(), extra(received(creator, "newcomer").get(0)).get("uid").getAsString());
        com.galvivo.player.BaseVideoPlayerView player = player(room);
        // controls that come before the player knows the video's length only set where to start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // an episode pick, then a source pick, as sendPlaySourceBody sends them (no pause field)
        creator.send("video_control", "roomId", "503", "videoId", "101", "videoAdjustTime", "1", "videoProgress", "0", "videoNum", "2");
        waitFor(() -> player.isPlaying() && (baseUrl + "media/101/srcA/2.mp4").equals(player.getCurrentPlayUrl()));
        // Two seconds pass between controls so each one takes effect before the next arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only playSource changes here: source 1 plays the same episode from srcB.
        creator.send("video_control", "roomId", "503", "videoId", "101", "videoAdjustTime", "2", "videoProgress", "0", "videoNum", "2", "playSource", "1");
        waitFor(() -> player.isPlaying() && (baseUrl + "media/101/srcB/2.mp4").equals(player.getCurrentPlayUrl()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A pause control with a progress of 30 stops the player and moves its position to at
        // least 30.
        creator.send("video_control", "roomId", "503", "videoId", "101", "videoAdjustTime", "3", "videoProgress", "30", "videoNum", "2", "pause", "1");
        waitFor(() -> !player.isPlaying());
        assertTrue(player.getPlayerAdapter().getCurrentPlayPosition() >= 30);

        RecyclerView heads = room.get().findViewById(R.id.recycler_view_online);
        Relay other = new Relay();
        other.send("client_bind", "roomId", "503", "uid", "90006");
        // A third member binds and announces itself, which adds an avatar. Its user_exit below
        // removes that avatar again.
        other.send("newcomer", "roomId", "503", "userName", "u90006", "userHeadImg", "null");
        waitFor(() -> heads.getAdapter().getItemCount() == 3);
        other.send("user_exit", "roomId", "503");
        waitFor(() -> heads.getAdapter().getItemCount() == 2);

        // A dissolve from the creator closes the member's room page.
        creator.send("dissolve", "roomId", "503");
        waitFor(() -> room.get().isFinishing());
        room.pause().stop().destroy();
    }

    @Test
    public void theCreatorsPlayPauseReachesMembersAndANewcomerGetsTheCurrentState() throws Exception {
        signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        app.history.VideoRecordHelper.createChatRoom(host, "我的房间", "", 101, "https://img.example/101.jpg", "srcA", "",
                (success, videoId, roomId) -> RoomDetailActvity.startDetailWithParams(host, videoId, roomId, true, ""));
        // Waits until the creation callback has started the room page.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<RoomDetailActvity> room = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> DramaCacheManager.getInstance().currentRoom != null && player(room).isPlaying());
        assertFalse(DramaCacheManager.getInstance().isGuest());
        String roomId = DramaCacheManager.getInstance().roomId;
        // The creator's page shows the episode button.
        assertEquals(android.view.View.VISIBLE, room.get().findViewById(R.id.tv_episode).getVisibility());

        Relay member = new Relay();
        assertEquals("200", member.send("client_bind", "roomId", roomId, "uid", "90004").get("code").getAsString());
        member.send("newcomer", "roomId", roomId, "userName", "u90004", "userHeadImg", "null");
        // A newcomer makes the creator's app send the current state, tagged with the creator's uid
        // and episode 1.
        JsonObject state = extra(received(member, "video_control").get(0));
        assertEquals(myUid(), state.get("uid").getAsString());
        assertEquals("1", state.get("videoNum").getAsString());

        // Each toggle sends a video_control to the member, with pause "1" when pausing and "0"
        // when playing again. Because each received call drains the relay, every check sees only
        // the newest message.
        player(room).findViewById(R.id.btn_play_pause).performClick();
        assertFalse(player(room).isPlaying());
        assertEquals("1", extra(received(member, "video_control").get(0)).get("pause").getAsString());
        player(room).findViewById(R.id.btn_play_pause).performClick();
        assertEquals("0", extra(received(member, "video_control").get(0)).get("pause").getAsString());

        // an episode picked from the room's episode drawer
        room.get().findViewById(R.id.tv_episode).performClick();
        // Idles so the episode drawer is built before its buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) room.get().findViewById(R.id.flow_episodes)).getChildAt(1).performClick();
        waitFor(() -> (baseUrl + "media/101/srcA/2.mp4").equals(player(room).getCurrentPlayUrl()));
        assertEquals("2", extra(received(member, "video_control").get(0)).get("videoNum").getAsString());
        room.pause().stop().destroy();
    }

    @Test
    public void leavingSendsUserExitAndTheCreatorIsAskedBeforeTheRoomIsDissolved() throws Exception {
        Relay creator = new Relay();
        ActivityController<RoomDetailActvity> room = joinOpenRoom(creator, "501", "90001");
        room.get().onBackPressed();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        // A member leaving with the back key sends a user_exit carrying its uid.
        assertEquals(myUid(), extra(received(creator, "user_exit").get(0)).get("uid").getAsString());
        // Logged out so that the next signIn waits for a fresh login instead of passing at once.
        UserProvider.getInstance().logout();

        signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        app.history.VideoRecordHelper.createChatRoom(host, "我的房间", "", 101, "https://img.example/101.jpg", "srcA", "",
                (success, videoId, roomId) -> RoomDetailActvity.startDetailWithParams(host, videoId, roomId, true, ""));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<RoomDetailActvity> own = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> DramaCacheManager.getInstance().currentRoom != null && player(own).isPlaying());
        Relay member = new Relay();
        // A member bound to the new room, so that it can receive the dissolve.
        member.send("client_bind", "roomId", DramaCacheManager.getInstance().roomId, "uid", "90005");
        own.get().onBackPressed();
        com.galvivo.views.ConfirmDialog ask = (com.galvivo.views.ConfirmDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog keeps the creator in the room.
        ask.getViews().negativeButton.performClick();
        assertFalse(own.get().isFinishing());
        own.get().onBackPressed();
        ((com.galvivo.views.ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        assertTrue(own.get().isFinishing());
        own.pause().stop().destroy();
        assertEquals(1, received(member, "dissolve").size());
    }

    @Test
    public void createAndPasswordScreensStopOnMissingInput() throws Exception {
        RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_create_room).performClick();
        // The create button checks login first, then the picked drama, then the title, and reports
        // each missing item with its own toast.
        assertTrue(ShadowToast.showedToast("请先登录"));
        signIn();
        create.findViewById(R.id.tv_create_room).performClick();
        assertTrue(ShadowToast.showedToast("请选择视频"));
        DramaBean picked = l7.GsonUtils.getGson().fromJson("{\"id\":101,\"name\":\"山海情\",\"coverImage\":{\"thumbnailPath\":\"x\"}}", DramaBean.class);
        // The drama can also arrive as the "data" extra of the starting intent.
        create = Robolectric.buildActivity(RoomCreateActivity.class, new Intent().putExtra("data", picked)).setup().get();
        // The delete button clears the picked drama and hides its name.
        create.findViewById(R.id.iv_delete).performClick();
        assertEquals(android.view.View.GONE, create.findViewById(R.id.tv_name).getVisibility());
        create.findViewById(R.id.tv_create_room).performClick();
        assertTrue(ShadowToast.showedToast("请填写房间标题"));
        // A missing title keeps the screen open.
        assertFalse(create.isFinishing());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoomEditActivity.start(host, "101", "502", false);
        RoomEditActivity editor = Robolectric.buildActivity(RoomEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.showedToast("请输入房间密码"));
        // An empty password also keeps the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aRoomCardAsksForThePasswordOnlyOfOthersLockedRooms() throws Exception {
        signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        long me = UserProvider.getInstance().getUser().getId();
        // Each case gives whether the room has a password, the creator's id and the screen
        // expected. Only a locked room made by someone else opens the password editor; the user's
        // own locked room and an unlocked room open the room page.
        String[][] cases = {{"1", String.valueOf(me + 1), RoomEditActivity.class.getName()},
                {"1", String.valueOf(me), RoomDetailActvity.class.getName()},
                {"0", String.valueOf(me + 1), RoomDetailActvity.class.getName()}};
        for (String[] c : cases) {
            RoomIdCardImpl card = new RoomIdCardImpl(host);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(1, 1);
            card.findViewById(R.id.ll_bg).setLayoutParams(params);
            card.bindData(new com.galvivo.adapter.core.CardItem(65, com.base.model.proto.ChatRoomProto.ChatRoomVO.newBuilder()
                    .setId(7).setVideoId(101).setHavePwd(c[0].equals("1")).setCreatorId(Long.parseLong(c[1])).build()));
            card.performClick();
            // Each click starts exactly one activity, which is taken from the host and checked
            // against that case's expected screen.
            assertEquals(c[2], shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
