/*
 * Checks the message centre's unread badges and its all-read action against a stub backend shared
 * by the class, and holds the waitFor that the other personal tests import. In the first test the
 * main tab screen is built first so that it signs in and asks for unread counts. The server then
 * gets two comment replies for that account, and the centre is opened through its deep link.
 * Request counts for the message paths, read before and after each action, show what the screens
 * sent.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.MainTabActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.NavigationUtils;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.MessageApi;

/**
 * The message centre from its deep link, with the main screen running (it answers the unread
 * counts): the badges, "all read".
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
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

    @Test
    public void badgesShowTheUnreadRepliesAndAllReadClearsThem() {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // each sign-in of the start (one per 401) asks the unread info again: those answers come first
        waitFor(() -> UserProvider.getInstance().isLogin() && server.accountCount() == 1
                && server.hits("api/ex/v3/message/unRead") > server.hits("api/ex/v3/user/loginByUncode"));
        // The replies are addressed to the current account's unicode, so they count as unread for
        // that account.
        String unicode = UserProvider.getInstance().getUnicodeOrCreate();
        MessageApi.replyToComment(server, unicode, 101, "好看", "小明", "同感");
        MessageApi.replyToComment(server, unicode, 102, "一般", "小红", "不同意");

        NavigationUtils.handleDeepLink(main.get(), "app://galvivo/navigate/message-center");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class, next).setup();
        TextView comments = centre.get().findViewById(R.id.v_dot_common_msg);
        TextView feedback = centre.get().findViewById(R.id.v_dot_feedback_msg);
        waitFor(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals("2", comments.getText().toString());
        assertEquals("1", feedback.getText().toString()); // the welcome message

        // Baseline, so exactly one all-read request can be checked after the click.
        int sent = server.hits("api/ex/v3/message/allRead");
        centre.get().findViewById(R.id.tv_title_more).performClick();
        waitFor(() -> comments.getVisibility() == View.GONE);
        assertEquals(View.GONE, feedback.getVisibility());
        assertEquals(sent + 1, server.hits("api/ex/v3/message/allRead"));
        int asked = server.hits("api/ex/v3/message/unRead");
        // The main screen asks for the counts again after all-read; once the answer is handled on
        // the main looper, the comment badge must still be hidden.
        main.get().fetchUnreadMessages();
        waitFor(() -> server.hits("api/ex/v3/message/unRead") > asked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, comments.getVisibility());
        centre.destroy();
        main.destroy();
    }

    /**
     * Built directly with no main screen and with the user logged out: all-read is drawn at alpha
     * 0.3 and sends no request when clicked, and a tap on the comment messages opens the login
     * screen.
     */
    @Test
    public void withNothingUnreadAllReadIsDimmedAndLoggedOutCommentRepliesAskForLogin() {
        UserProvider.getInstance().logout();
        int sent = server.hits("api/ex/v3/message/allRead");
        ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        View allRead = centre.get().findViewById(R.id.tv_title_more);
        assertEquals(0.3f, allRead.getAlpha(), 0.001f);
        allRead.performClick();
        centre.get().findViewById(R.id.tv_comment_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.hits("api/ex/v3/message/allRead"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLoginV2.class.getName(), next.getComponent().getClassName());
        centre.destroy();
    }

    /**
     * Idles the main looper without moving its clock, then sleeps 20 ms, until a 10 000 ms
     * real-time deadline, which is at most about 500 rounds; an interrupt is flagged again rather
     * than thrown, so callers need not declare it.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
