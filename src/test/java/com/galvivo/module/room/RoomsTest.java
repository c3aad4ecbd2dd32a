package com.galvivo.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        System.setProperty("app.server.url", baseUrl);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    @After
    public void signOut() {
        UserProvider.getInstance().logout();
    }

    static void signIn() throws InterruptedException {
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static DramaBean drama101() {
        DramaBean drama = new DramaBean();
        drama.setId(101);
        drama.setName("山海情");
        return drama;
    }

    @Test
    public void theRoomListComesFromTheServerAndALoggedOutTapAsksForLogin() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogRoomSelector.show(host, drama101(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        RoomMoreListLayout header = (RoomMoreListLayout) grid.getLayoutManager().findViewByPosition(0);
        assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) header.getChildAt(1)).getChildAt(0)).getChildCount());
        RoomIdCardImpl newest = (RoomIdCardImpl) grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("\"老乡的房间\"房间", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(android.view.View.VISIBLE, newest.findViewById(R.id.iv_lock).getVisibility());

        assertFalse(UserProvider.getInstance().isLogin());
        newest.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLoginV2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void creatingARoomPicksADramaLimitsTheTitleAndCreatesTheChatRoomOnce() throws Exception {
        signIn();
        RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class).setup().get();
        create.findViewById(R.id.tv_select).performClick();
        Intent search = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        DramaBean picked = l7.GsonUtils.getGson().fromJson("{\"id\":101,\"name\":\"山海情\",\"coverImage\":{\"thumbnailPath\":\"https://img.example/101.jpg\"}}", DramaBean.class);
        shadowOf(create).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        TextView preview = create.findViewById(R.id.tv_name);
        assertEquals("房间名：山海情", preview.getText().toString());
        ((EditText) create.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十超出");
        assertEquals("房间名：一二三四五六七八九十一二三四五六七八九十", preview.getText().toString());
        ((EditText) create.findViewById(R.id.et_content)).setText("周五晚上");
        ((EditText) create.findViewById(R.id.et_pwd)).setText("2468");
        create.findViewById(R.id.tv_create_room).performClick();
        assertTrue(create.isFinishing());

        Intent loading = shadowOf(create).getNextStartedActivity();
        assertEquals(RoomLoadingActivity.class.getName(), loading.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<RoomLoadingActivity> screen = Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();
        waitFor(() -> screen.get().isFinishing());
        screen.pause().resume();
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(RoomDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("movieId", -1));
        assertTrue(detail.getBooleanExtra("create", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, server.hits("api/proto/v5/chatRoom/create"));
        assertEquals("2468", DramaCacheManager.getInstance().roomPassword);
        assertTrue(Long.parseLong(DramaCacheManager.getInstance().roomId) > 502);
    }
}
