/*
 * Checks the favourites screen against a stub backend started once for the class. openFavorites
 * signs in a new account, adds favourites with ids from 101 upward through direct API calls, then
 * builds the screen from the intent that FragmentFavorite.start records and hands the expected row
 * count to listOf. The tests click through the screen and read the fragment's data list. waitFor
 * and the account and list helpers come from the other personal tests.
 */
package com.galvivo.module.personal;

import static com.galvivo.module.personal.MessageCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.net.api.ApiClient;
import stubs.server.BackendServer;

/**
 * My favourites (as the Mine tab opens them, logged in): the grid, edit mode, select all, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * With rows = 3, ids 101, 102 and 103 are added, and each call blocks until it returns code
     * 200, so all favourites exist on the server before the screen loads them.
     */
    private static ActivityController<CommonFragmentActivity> openFavorites(int rows) {
        ReplyListsTest.signInNewAccount();
        for (int id = 101; id < 101 + rows; id++) {
            assertEquals(200, ApiClient.getService().addFavorite(String.valueOf(id)).blockingFirst().getCode());
        }
        FragmentFavorite.start(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommonFragmentActivity> screen = Robolectric.buildActivity(CommonFragmentActivity.class, next).setup();
        ReplyListsTest.listOf(screen.get(), rows);
        return screen;
    }

    private static FragmentFavorite fragmentOf(FragmentActivity activity) {
        // The screen hosts the fragment in the android.R.id.custom container, so it is found there
        // by id.
        return (FragmentFavorite) activity.getSupportFragmentManager().findFragmentById(android.R.id.custom);
    }

    /**
     * A tap on the first row opens the play detail screen. The edit icon then shows the drawer and
     * becomes selected, select-all checks every item and relabels its own button, and delete makes
     * the screen reload until the list is empty.
     */
    @Test
    public void editModeSelectsAllAndDeletesThem() {
        ActivityController<CommonFragmentActivity> screen = openFavorites(3);
        FragmentActivity activity = screen.get();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals(com.galvivo.module.player.PlayDetailActvity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        View drawer = activity.findViewById(R.id.drawer_view);
        assertEquals(View.GONE, drawer.getVisibility());
        activity.findViewById(R.id.iv_edit).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertTrue(activity.findViewById(R.id.iv_edit).isSelected());
        TextView all = activity.findViewById(R.id.tv_btn_all);
        all.performClick();
        assertEquals("全不选", all.getText().toString());
        for (CardItem item : fragmentOf(activity).getDataList()) {
            assertTrue(item.isChecked());
        }
        // Baseline of list loads, so the wait can tell a reload after delete apart from the first
        // load.
        int loads = server.hits("api/v3/favorites/getFavorites");
        activity.findViewById(R.id.tv_btn_delete).performClick();
        waitFor(() -> server.hits("api/v3/favorites/getFavorites") > loads && fragmentOf(activity).getDataList().isEmpty());
        screen.destroy();
    }

    /**
     * Logged out, start records an intent for the login screen instead of the favourites.
     */
    @Test
    public void loggedOutTheFavoritesAskForLoginFirst() {
        com.galvivo.user.UserProvider.getInstance().logout();
        FragmentFavorite.start(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLoginV2.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Items 0 and 1 are checked and item 2 is not, so the last id in the data list is left out of
     * the delete request; the request must return 200 and leave one row.
     */
    @Test
    public void theCheckedIdsAreSentWithoutATrailingCommaWhenTheLastIsUnchecked() {
        ActivityController<CommonFragmentActivity> screen = openFavorites(3);
        FragmentFavorite favorites = fragmentOf(screen.get());
        favorites.getDataList().get(0).setChecked(true);
        favorites.getDataList().get(1).setChecked(true);
        screen.get().findViewById(R.id.tv_btn_delete).performClick();
        waitFor(() -> favorites.getDataList().size() == 1);
        assertTrue(server.requestLog().contains("GET /api/v3/favorites/deleteFavorite 200"));
        screen.destroy();
    }
}
