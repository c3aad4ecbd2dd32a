/*
 * Drives the two reply-list screens in Robolectric against a local BackendServer, whose address is
 * handed over through the "app.server.url" system property for the whole class. Before each test a
 * new account is signed in by device code, so each test starts from only what the server holds for
 * that account; the comment test first has MessageApi add a reply. Each test builds the screen,
 * waits through listOf for the expected row count, checks the red unread dot, and then relies on
 * later server state or the server's request log to show the read was recorded.
 */
package com.galvivo.module.personal;

import static com.galvivo.module.personal.MessageCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.user.UserProvider;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;
import stubs.server.MessageApi;

/**
 * The replies to my comments and to my feedback, each list opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyListsTest {
    /**
     * Shared by every test in the class: started once before the first and stopped once after the
     * last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        // Set before any screen is built and cleared in stopBackend, so later test classes do not
        // inherit this server's address.
        System.setProperty("app.server.url", server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * Device code of the account signed in for the current test; MessageApi uses it to put a reply
     * on that account.
     */
    private String unicode;

    /** A new account on this server (it has the welcome feedback message). */
    @Before
    public void signIn() {
        unicode = signInNewAccount();
    }

    /**
     * Logging out first keeps a sign-in left by an earlier test from being reused; the nanoTime
     * suffix gives a code the server has not seen, so each call makes a new account, and the call
     * blocks until isLogin holds.
     */
    static String signInNewAccount() {
        UserProvider user = UserProvider.getInstance();
        user.logout();
        String unicode = "device" + System.nanoTime();
        user.requestLoginByUncode(unicode, false, null);
        waitFor(user::isLogin);
        return unicode;
    }

    /**
     * Polls until exactly rows children are attached, so a list that shows more rows than expected
     * fails by timeout instead of passing.
     */
    static RecyclerView listOf(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void aCommentReplyShowsUnreadAndATapOpensTheDramaAndMarksItRead() {
        // Added before the screen opens, so the first load already contains this reply on drama
        // 101.
        MessageApi.replyToComment(server, unicode, 101, "好看", "小明", "同感");
        ActivityController<CommentReplyListActivity> screen =
                Robolectric.buildActivity(CommentReplyListActivity.class).setup();
        View card = listOf(screen.get(), 1).getChildAt(0);
        View dot = card.findViewById(R.id.v_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("小明", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_replay)).getText().toString().contains("好看"));

        // The click should start the player for movie 101 and hide the dot; the dot changes
        // asynchronously, hence the waitFor further down rather than an immediate assertion.
        card.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("movieId", -1));
        waitFor(() -> dot.getVisibility() == View.INVISIBLE);
        screen.destroy();
    }

    @Test
    public void feedbackRepliesInViewAreMarkedReadOnTheServer() {
        ActivityController<FeedbackReplyListActivity> screen =
                Robolectric.buildActivity(FeedbackReplyListActivity.class).setup();
        View card = listOf(screen.get(), 1).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.v_red_dot).getVisibility());
        // The read is proven from the server's request log, a successful POST to the read
        // endpoint, not from the dot on screen.
        waitFor(() -> server.requestLog().contains("POST /api/ex/v3/message/read 200"));
        screen.destroy();

        // A second, freshly built screen loads from the server again, so an invisible dot here
        // shows the read state was kept on the server and not only in the first screen's views.
        ActivityController<FeedbackReplyListActivity> again =
                Robolectric.buildActivity(FeedbackReplyListActivity.class).setup();
        View reloaded = listOf(again.get(), 1).getChildAt(0);
        assertEquals(View.INVISIBLE, reloaded.findViewById(R.id.v_red_dot).getVisibility());
        again.destroy();
    }
}
