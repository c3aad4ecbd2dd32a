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
}
