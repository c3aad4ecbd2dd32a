/*
 * Exercises the comment tab, danmu input and sharing of the player page under Robolectric against
 * a local BackendServer started once per class. openComments builds PlayDetailActvity for drama
 * 101, waits until playback reaches STATUS_PLAYING, taps into the comment tab and waits for at
 * least two cards; tests then read cards, type into the shared input dialog with send, and check
 * the server through hits counters and serverComments. Media durations and the "send_last_time"
 * preference are reset before each test, and the page, the login and the share_101 key are cleared
 * after it. Hit counters add up across the whole class, so tests read a baseline before an action
 * and compare with it afterwards.
 */
package com.galvivo.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.card.CommentCardImpl;
import com.galvivo.danmu.DanmuManagerProvider;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.RespTask;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.ShareHelper;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.ShareCastDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.history.KeyValueStore;
import c6.ServiceLocator;
import l7.JsonUtils;
import stubs.server.BackendServer;
import stubs.server.CommentApi;

/**
 * Comments, danmu and sharing on the player page against the backend stand-in (seed "comments":
 * two comments on episode 第01集 of drama 101, the first with two replies).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndShareTest {
    /**
     * OPT counts vote and report requests, ADD counts comment and reply sends; both are paths
     * whose server hit counts the tests compare.
     */
    private static final String OPT = "api/comment/optMovieComment.do";
    private static final String ADD = "api/comment/addMovieComment.do";
    private static BackendServer server;
    /**
     * Kept so serverComments can build absolute URLs and the share test can check that the QR link
     * points at this server.
     */
    private static String baseUrl;
    /**
     * The page opened by openComments; stays null when a test never opens it, which closePage
     * checks.
     */
    private ActivityController<PlayDetailActvity> controller;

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

    @Before
    public void videosLastOneMinute() {
        // Every media source reports 60 000 ms duration and 0 ms preparation delay, so playback
        // can reach the playing state without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Zeroing the last-send timestamp lets the first send of each test pass the rate check;
        // tests that send again reset it between sends.
        SharedPrefsHelper.getInstance().putLong("send_last_time", 0L);
    }

    @After
    public void closePage() {
        if (controller != null) {
            // Running the full lifecycle lets the page release its player before the shared
            // MediaPlayer state is reset below.
            controller.pause().stop().destroy();
        }
        ShadowMediaPlayer.resetStaticState();
        UserProvider.getInstance().logout();
        // Removes the share record the share test leaves behind, so the unlocked free time does
        // not carry into other tests.
        KeyValueStore.put("share_101", null);
    }

    /**
     * Up to 300 rounds, each sleeping 20 ms of real time for background network threads and
     * advancing the main looper 50 ms of fake time, so at most about 6 s real and 15 s looper
     * time; the condition is checked again at the end so a timeout fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn() throws InterruptedException {
        // Signs in with this device's code, created on first use, and blocks until the login has
        // completed.
        UserProvider.getInstance().requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false, null);
        waitFor(() -> UserProvider.getInstance().isLogin());
    }

    /** The player page of drama 101 playing, its comment tab shown with the comments loaded. */
    private PlayDetailActvity openComments() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class).putExtra("movieId", 101);
        controller = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        PlayDetailActvity page = controller.get();
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        waitFor(() -> player.getCorePlayer().getCurrentStatus() == CoreVideoPlayer.STATUS_PLAYING);
        ViewGroup host = page.findViewById(R.id.movie_host_layout);
        ((ViewGroup) host.getChildAt(0)).getChildAt(1).performClick();
        // At least two because the seed holds two comments; comments sent by earlier tests of the
        // class can make it more.
        waitFor(() -> items(page).getChildCount() >= 2);
        return page;
    }

    private static LinearLayout items(PlayDetailActvity page) {
        return page.findViewById(R.id.layout_comment_items);
    }

    private static CommentCardImpl card(PlayDetailActvity page, int index) {
        return (CommentCardImpl) items(page).getChildAt(index);
    }

    /** The card of the seeded comment by 山风 (the other tests' comments come before it). */
    private static CommentCardImpl shanfeng(PlayDetailActvity page) {
        // The last card, because new comments are inserted at index 0 (the send test reads its
        // comment from card 0) and the seeded comment is the oldest.
        return card(page, items(page).getChildCount() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types text into the open input dialog and taps send. */
    private static Dialog send(String content) {
        // The latest dialog is the input opened by the caller's preceding click; returning it lets
        // callers check whether it closed (accepted) or stayed open (rejected).
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(content);
        dialog.findViewById(R.id.fl_btn_send).performClick();
        return dialog;
    }

    /** The episode's comments (or a comment's replies) as the server has them, oldest first. */
    private static JsonArray serverComments(int commentId) throws Exception {
        // commentId 0 returns the episode's top-level comments; any other id returns that
        // comment's replies. movieKey selects the seeded episode.
        URL url = new URL(baseUrl + "api/comment/getMovieCommentList.do?movieId=101&movieKey=%E7%AC%AC01%E9%9B%86&commentId=" + commentId);
        try (InputStream in = url.openStream()) {
            // The body is read whole as UTF-8 and only its "data" array is returned.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void theCommentListShowsTheEpisodesCommentsWithVotesAndCopy() throws Exception {
        signIn();
        PlayDetailActvity page = openComments();
        CommentCardImpl first = shanfeng(page);
        // The second-to-last card holds the other seeded comment.
        assertEquals("方言版更有味道", text(card(page, items(page).getChildCount() - 2), R.id.tv_content));
        assertEquals("山风", text(first, R.id.tv_name));
        assertEquals("LV3", text(first, R.id.tv_level));
        Spanned content = (Spanned) ((TextView) first.findViewById(R.id.tv_content)).getText();
        // The first ForegroundColorSpan must cover exactly the mention including its trailing
        // space; a content with no span would throw here instead of failing the assertion.
        ForegroundColorSpan mention = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals("@黄轩 ", content.subSequence(content.getSpanStart(mention), content.getSpanEnd(mention)).toString());
        assertTrue(((ViewGroup) first.findViewById(R.id.layout_replay)).getChildCount() >= 2);

        // Baseline, since the OPT counter also holds hits from earlier tests.
        int votes = server.hits(OPT);
        first.findViewById(R.id.tv_up).performClick();
        // The count changes on screen at once; the server side is confirmed only after its request
        // arrives.
        assertEquals("1", text(first, R.id.tv_up));
        waitFor(() -> server.hits(OPT) == votes + 1);
        // Index 0 of the top-level list is the oldest comment, the seeded one shown on the last
        // card.
        assertEquals(1, serverComments(0).get(0).getAsJsonObject().get("commentUp").getAsInt());
        first.findViewById(R.id.tv_up).performClick();
        assertEquals("0", text(first, R.id.tv_up));
        first.findViewById(R.id.tv_report).performClick();
        // Up, withdrawn up and report make three OPT hits; the report toast is awaited together
        // with them.
        waitFor(() -> server.hits(OPT) == votes + 3 && ShadowToast.showedToast("举报成功"));
        JsonObject onServer = serverComments(0).get(0).getAsJsonObject();
        assertEquals(0, onServer.get("commentUp").getAsInt());
        assertEquals(1, onServer.get("commentReport").getAsInt());

        // Long-pressing the content opens a popup whose first item copies; the clipboard must hold
        // the full text, mention included.
        first.findViewById(R.id.tv_content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("@黄轩 演得真好，西海固的风沙都看得见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aNewCommentAndRepliesAreSentAndShownAndTheDetailDrawerLoadsTheReplies() throws Exception {
        signIn();
        PlayDetailActvity page = openComments();
        // Baselines for the card count and the ADD counter before this test's sends.
        int comments = items(page).getChildCount();
        int sent = server.hits(ADD);
        page.findViewById(R.id.tv_write_comment).performClick();
        Dialog dialog = send("第一集的风沙太真实了");
        // The dialog closes as soon as the send is accepted, while the new card arrives
        // asynchronously.
        assertFalse(dialog.isShowing());
        waitFor(() -> items(page).getChildCount() == comments + 1);
        // The new comment is inserted first and carries the signed-in user's name.
        assertEquals("第一集的风沙太真实了", text(card(page, 0), R.id.tv_content));
        assertEquals(UserProvider.getInstance().getUserInfo().getUser().getUsername(), text(card(page, 0), R.id.tv_name));
        assertTrue(ShadowToast.showedToast("发送成功！"));

        // a reply from the comment row shows at once in its reply rows
        SharedPrefsHelper.getInstance().putLong("send_last_time", 0L);
        // The previous send set the timestamp again, which is why it is zeroed just above; tapping
        // the content opens a reply input aimed at this comment.
        CommentCardImpl first = shanfeng(page);
        first.findViewById(R.id.tv_content).performClick();
        send("说得对");
        // Two ADD hits: the new comment and this reply.
        waitFor(() -> server.hits(ADD) == sent + 2);
        idle();
        ViewGroup replies = first.findViewById(R.id.layout_replay);
        // Two seeded replies plus this one, which is shown first with its text after the
        // full-width colon.
        assertEquals(3, replies.getChildCount());
        assertTrue(text(replies.getChildAt(0), R.id.tv_item_content).endsWith("：说得对"));

        // the drawer: the comment and its replies from the server; a reply to a reply reloads them
        replies.performClick();
        View drawer = page.findViewById(R.id.drawer_comment_view);
        RecyclerView list = drawer.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals("共3条回复", text(drawer, R.id.tv_count));
        SharedPrefsHelper.getInstance().putLong("send_last_time", 0L);
        // Scrolling first binds position 2, because findViewHolderForAdapterPosition returns null
        // for a position with no bound holder.
        list.scrollToPosition(2);
        idle();
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        row.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        String preset = ((EditText) reply.findViewById(R.id.edit_content)).getText().toString();
        // A reply to a reply is preset as "@name " and sent with that prefix kept.
        assertTrue(preset.startsWith("@") && preset.endsWith(" "));
        send(preset + "我也是");
        // The third ADD hit of the test is the reply made from the drawer.
        waitFor(() -> server.hits(ADD) == sent + 3);
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // Four replies on the server: two seeded and the two sent in this test.
        assertEquals(4, serverComments(first.comment.getId()).size());
        drawer.findViewById(R.id.iv_close).performClick();
        idle();
    }

    @Test
    public void theAvatarOfACommentOpensItsPreview() throws Exception {
        // No sign-in: the avatar preview is expected to open for a signed-out user.
        PlayDetailActvity page = openComments();
        shanfeng(page).findViewById(R.id.iv_user_pic).performClick();
        idle();
        // PreviewImageView.controller is static, so it is dismissed here to keep it from staying
        // open for later tests.
        assertTrue(PreviewImageView.controller.isShowing());
        PreviewImageView.controller.dismiss();
    }

    @Test
    public void aDanmuIsSentInTheChosenColourWhileThePlayerWaits() throws Exception {
        signIn();
        PlayDetailActvity page = openComments();
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        // Three seconds of looper time move playback past the 1 s that the sent danmu's time must
        // exceed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.findViewById(R.id.tv_send_danmu).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the danmu input pauses the player; sending resumes it.
        assertFalse(player.isPlaying());
        ViewGroup colours = dialog.findViewById(R.id.ll_colors);
        // Four colour choices; the second is picked, and the danmu must carry the colour value
        // asserted at the end.
        assertEquals(4, colours.getChildCount());
        colours.getChildAt(1).performClick();
        // Twenty-one characters, one over the limit: the toast shows and the dialog stays open.
        send("一二三四五六七八九十一二三四五六七八九十一");
        assertTrue(ShadowToast.showedToast("输入不能大于20个字符"));
        assertTrue(dialog.isShowing());
        send("好看");
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());
        // The newest entry in the manager's list is taken as the danmu just sent.
        DanmuManagerProvider danmu = (DanmuManagerProvider) ServiceLocator.getInstance().get(IDanmuManagerProvider.class);
        DanmuManagerProvider.Danmu sent = danmu.getDanmus().get(danmu.getDanmus().size() - 1);
        assertEquals("好看", sent.text);
        assertEquals(0xFFFF4A4A, sent.color);
        assertTrue(sent.time > 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareSendsThePosterWithTheShortLinkAndLiftsTheFreeTime() throws Exception {
        signIn();
        // Installs a single task read from JSON before the page opens; after sharing, exactly one
        // integral report is expected.
        TaskHelper.getInstance().setTasks(Collections.singletonList(
                JsonUtils.getInstance().fromJson("{\"id\":3,\"type\":4,\"status\":0}", RespTask.class)));
        PlayDetailActvity page = openComments();
        MaxVideoPlayerView player = page.findViewById(R.id.video_player);
        ShareCastDialog cast = new ShareCastDialog(page, player);
        cast.show();
        // Five seconds of free time with six seconds of looper time uses it up, which is when the
        // free share button is tapped.
        player.setFreeTime(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        page.findViewById(R.id.btn_free_share).performClick();

        // Each screen is built from the intent its predecessor started: the share button starts
        // ActivityShare, which starts DialogQrcode.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityShare> share = Robolectric.buildActivity(ActivityShare.class, next).setup();
        next = shadowOf(share.get()).getNextStartedActivity();
        ActivityController<DialogQrcode> poster = Robolectric.buildActivity(DialogQrcode.class, next).setup();
        ImageView qr = poster.get().findViewById(R.id.iv_qrcode);
        // Waits for both the QR bitmap and the poster title containing the drama's name.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
                && text(poster.get().findViewById(R.id.layout_main), R.id.tv_cover_name).contains("山海情"));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fully transparent pixels (value 0) would read as black in RGBLuminanceSource, so they
        // are turned opaque white to give the code a light background.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
        }
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The QR must hold a short link on this server's "s?c=" path; resolveShortLink asks the
        // server for its target, which must carry a code and movieId 101.
        assertTrue(link.startsWith(baseUrl + "s?c="));
        String shared = CommentApi.resolveShortLink(server, link);
        assertTrue(shared, shared.startsWith("https://share.example/static/index.html?code=") && shared.endsWith("&movieId=101"));

        // The share button opens a chooser wrapping an ACTION_SEND intent that carries a stream.
        poster.get().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(poster.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Exactly one integral report, from the single task installed at the start.
        waitFor(() -> server.hits("api/ex/v3/integral/report") == 1);
        poster.get().findViewById(R.id.layout_main).performLongClick();
        assertTrue(ShadowToast.showedToast("保存成功！"));
        poster.pause().stop().destroy();

        // back on the player page: the free time is lifted for today, the cast dialog unlocks
        share.pause().stop().restart().start().resume();
        assertTrue(share.get().isFinishing());
        // Pausing and resuming the player page runs its check for the share, which hides the
        // free-time tip, shows both toasts and stores share_101.
        controller.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.layout_free_time).getVisibility());
        assertTrue(ShadowToast.showedToast("您可以继续观看啦"));
        assertNotNull(KeyValueStore.get("share_101"));
        assertTrue(ShadowToast.showedToast("分享成功，可以投屏啦"));
        // The cast dialog's submit now closes it, since the share unlocked casting.
        cast.findViewById(R.id.tv_btn_submit).performClick();
        assertFalse(cast.isShowing());

        // a poster opened again shows its own wait for the short link
        ActivityController<DialogQrcode> again = Robolectric.buildActivity(DialogQrcode.class, next).setup();
        // The latest dialog belongs to the new poster screen, so each poster shows its own wait
        // instead of one tied to an earlier screen.
        assertSame(again.get(), ShadowDialog.getLatestDialog().getOwnerActivity());
        again.pause().stop().destroy();
    }

    @Test
    public void aShareTextGetsTheShortLinkOfItsFirstAddressOnly() throws Exception {
        ShareHelper helper = ShareHelper.getInstance(RuntimeEnvironment.getApplication());
        String[] result = new String[1];
        int asked = server.hits("api/v1/getShareUrl.do");
        // Text with no address comes back unchanged through the callback at once and causes no
        // request.
        helper.resolveShareUrl("没有链接的文字", text -> result[0] = text);
        assertEquals("没有链接的文字", result[0]);
        assertEquals(asked, server.hits("api/v1/getShareUrl.do"));

        result[0] = null;
        // Two addresses: only the first is shortened, and the result arrives later, hence waitFor.
        helper.resolveShareUrl("快来看 https://a.example/x 还有 https://b.example/y", text -> result[0] = text);
        waitFor(() -> result[0] != null);
        // Index 4 skips the three-character prefix and its space; the link ends where " 还有"
        // begins.
        String link = result[0].substring(4, result[0].indexOf(" 还有"));
        assertEquals("https://a.example/x", CommentApi.resolveShortLink(server, link));
        assertTrue(result[0].endsWith(" 还有 https://b.example/y"));
    }

    @Test
    public void commentsAndDanmuSwitchedOffByTheConfigOpenNoInput() throws Exception {
        String on = "{\"enableComment\":true,\"enableDanmu\":true,\"danmuInterval\":5,\"showAll\":true}";
        // Both features switched off on the server; the finally block restores the enabled value
        // so later tests see them on.
        server.setConfig("app.config.comment", "{\"enableComment\":false,\"enableDanmu\":false}");
        try {
            signIn();
            PlayDetailActvity page = openComments();
            // Waits until the app's own CommentConfig has picked up the disabled setting.
            waitFor(() -> !CommentConfig.read().enableComment());
            // Kept to show below that neither tap opened a new dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            page.findViewById(R.id.tv_write_comment).performClick();
            assertEquals("评论功能暂未开放", ShadowToast.getTextOfLatestToast());
            // Cleared so the next check sees only the toast from the danmu tap.
            ShadowToast.reset();
            page.findViewById(R.id.tv_send_danmu).performClick();
            idle();
            assertEquals("评论功能暂未开放", ShadowToast.getTextOfLatestToast());
            assertTrue(before == ShadowDialog.getLatestDialog());
        } finally {
            server.setConfig("app.config.comment", on);
        }
    }

    @Test
    public void votesAndInputNeedLoginAndTheInputChecksLengthAndRate() throws Exception {
        // Not signed in: votes and input must not reach the server.
        PlayDetailActvity page = openComments();
        int votes = server.hits(OPT);
        int sent = server.hits(ADD);
        // The vote tap sends nothing; the write tap opens the login screen.
        shanfeng(page).findViewById(R.id.tv_up).performClick();
        page.findViewById(R.id.tv_write_comment).performClick();
        idle();
        assertEquals(ActivityLoginV2.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(votes, server.hits(OPT));
        assertTrue(ShadowToast.showedToast("登录后再操作吧"));

        signIn();
        SharedPrefsHelper.getInstance().putLong("send_last_time", 0L);
        page.findViewById(R.id.tv_write_comment).performClick();
        // One character, below the two-character minimum: the dialog stays and nothing is sent.
        Dialog dialog = send("好");
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("不能小于两个字符"));
        // a rejected input does not count as a send: a valid one goes out at once, a next one waits
        send("好看好看");
        assertFalse(dialog.isShowing());
        page.findViewById(R.id.tv_write_comment).performClick();
        Dialog again = send("再来一条");
        assertTrue(again.isShowing());
        assertTrue(ShadowToast.showedToast("您发送频率过快，请稍后再试！"));
        waitFor(() -> server.hits(ADD) == sent + 1);
    }
}
