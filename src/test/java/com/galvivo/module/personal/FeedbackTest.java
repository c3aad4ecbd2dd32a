/*
 * Exercises the feedback form and the list of the user's own feedback against a stub backend
 * shared by the class. Screens are built in CommonFragmentActivity from the intents the fragments'
 * start helpers record, and submit fills the content field and presses the button. MessageApi
 * reads the feedback the server stored and attaches replies, so each test compares stored counts
 * before and after. The form refuses to post on short text, on a high stored submission count and
 * when logged out.
 */
package com.galvivo.module.personal;

import static com.galvivo.module.personal.MessageCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.SharedPrefsHelper;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;
import stubs.server.MessageApi;

/**
 * The feedback pager (as the Mine tab opens it): the form and my feedback with its replies.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
     * Builds the two-tab pager screen from the intent FragmentFeedbackHost.start records on the
     * shadow application.
     */
    private static ActivityController<CommonFragmentActivity> openPager() {
        FragmentFeedbackHost.start(RuntimeEnvironment.getApplication(), "个人中心");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CommonFragmentActivity.class, next).setup();
    }

    /**
     * The form reads the field when the button is pressed, so the text is set first.
     */
    private static void submit(FragmentActivity screen, String content) {
        ((EditText) screen.findViewById(R.id.edit_content)).setText(content);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Two items are submitted, and a server reply is attached to the first between them. On the
     * list tab the newest comes first, so the replied item sits at index 1 and is the only one
     * showing the expand button, which loads its single reply.
     */
    @Test
    public void submittedFeedbackIsListedAndItsRepliesExpandOnDemand() {
        ReplyListsTest.signInNewAccount();
        ActivityController<CommonFragmentActivity> pager = openPager();
        FragmentActivity screen = pager.get();
        LinearLayout tabs = screen.findViewById(R.id.layout_tabs);
        TextView formTab = tabs.getChildAt(0).findViewById(R.id.tv_title);
        TextView listTab = tabs.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("我的反馈", listTab.getText().toString());
        // The selected tab's title takes the first colour and the other tab the second; moving to
        // the list tab later swaps them.
        assertEquals(0xFFE9463C, formTab.getCurrentTextColor());
        assertEquals(0xFF999999, listTab.getCurrentTextColor());
        int before = MessageApi.feedbackIds(server).size();
        submit(screen, "播放到一半就卡住了");
        // Waiting on the stored count first makes feedbackIds(server).get(before) the new item's
        // id when the reply is attached below.
        waitFor(() -> MessageApi.feedbackIds(server).size() == before + 1);
        waitFor(() -> ShadowToast.showedToast("提交成功，感谢您的反馈！"));
        MessageApi.replyToFeedback(server, MessageApi.feedbackIds(server).get(before), "已修复，请更新");
        submit(screen, "希望多一些纪录片");
        waitFor(() -> MessageApi.feedbackIds(server).size() == before + 2);

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(0xFFE9463C, listTab.getCurrentTextColor());
        RecyclerView list = ReplyListsTest.listOf(screen, 2);
        View answered = list.getChildAt(1); // newest first
        assertTrue(((TextView) answered.findViewById(R.id.tv_item_content)).getText().toString().contains("卡住"));
        View expand = answered.findViewById(R.id.tv_btn_expend);
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_btn_expend).getVisibility());
        expand.performClick();
        LinearLayout replies = answered.findViewById(R.id.layout_list);
        waitFor(() -> replies.getChildCount() == 1);
        assertEquals("已修复，请更新", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_item_content)).getText().toString());
        pager.destroy();
    }

    /**
     * Opened on its own rather than inside the pager, the form finishes its activity once the post
     * succeeds, and exactly one item is stored.
     */
    @Test
    public void theStandaloneFormClosesOnceSubmitted() {
        ReplyListsTest.signInNewAccount();
        int stored = MessageApi.feedbackIds(server).size();
        CommonFragmentActivity.startFragment(RuntimeEnvironment.getApplication(), FragmentFeedback.class);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CommonFragmentActivity> form = Robolectric.buildActivity(CommonFragmentActivity.class, next).setup();
        submit(form.get(), "下载到99%就失败了");
        waitFor(() -> form.get().isFinishing());
        assertEquals(stored + 1, MessageApi.feedbackIds(server).size());
        form.destroy();
    }

    /**
     * Each refusal is checked by its toast, in order: text too short, stored count at 21, then
     * logged out with the count reset to 0 so that only login blocks; at the end no post request
     * has been sent.
     */
    @Test
    public void theFormRefusesShortTextLoggedOutUsersAndMoreThanTwentyOneSubmissions() {
        ReplyListsTest.signInNewAccount();
        int posted = server.hits("api/v1/feedback/post");
        ActivityController<CommonFragmentActivity> pager = openPager();
        FragmentActivity screen = pager.get();
        submit(screen, "卡");
        assertTrue(ShadowToast.showedToast("问题描述不能大于200字符，或小于5个字符"));
        // A stored count of 21 makes the next valid text refused for volume rather than length.
        SharedPrefsHelper.getInstance().putInt("feedback_count", 21);
        submit(screen, "播放到一半就卡住了");
        assertTrue(ShadowToast.showedToast("您反馈的意见数量过多！"));
        com.galvivo.user.UserProvider.getInstance().logout();
        SharedPrefsHelper.getInstance().putInt("feedback_count", 0);
        submit(screen, "播放到一半就卡住了");
        assertTrue(ShadowToast.showedToast("请登录后再试！"));
        assertEquals(0, server.hits("api/v1/feedback/post") - posted);
        pager.destroy();
    }
}
