/*
 * Drives the search screen under Robolectric against a backend that HomeKit starts once for the
 * whole class. Hot-word chips start a search, and the first result card is checked for keyword
 * marking and for what a click or long press does. The history card is filled through
 * SearchHistoryDao to check that it collapses to 12 chips and clears only after confirming. Each
 * test opens its own ActivitySearch or builds a card directly. The last test changes the hot-word
 * setting on the server and puts the three words back afterwards.
 */
package com.galvivo.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchHotWordsCardImpl;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.card.SearchMovieCardImpl;
import com.galvivo.module.HomeKit;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dao.SearchHistoryDao;

/** The search: hot words, keyword history, results with the keyword marked, picking a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The backend starts once for the class, so every test shares its data and settings;
     * stopBackend ends it after the last test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        HomeKit.start();
    }

    @AfterClass
    public static void stopBackend() {
        HomeKit.stop();
    }

    /**
     * Reloads the config before building the activity, so a setting just changed on the server is
     * seen; setup() takes the activity through create, start and resume before it is returned.
     */
    private static ActivitySearch open(Intent intent) throws Exception {
        HomeKit.loadConfig();
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class, intent).setup();
        return controller.get();
    }

    /**
     * The word must be one of the chips shown: if none matches, chip stays null and the click
     * throws, and when several match, the last one is clicked.
     */
    private static SearchMovieCardImpl searchByHotWord(ActivitySearch search, String word) throws Exception {
        ViewGroup words = search.findViewById(R.id.flow_view);
        View chip = null;
        for (int i = 0; i < words.getChildCount(); i++) {
            if (word.equals(((TextView) words.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) chip = words.getChildAt(i);
        }
        chip.performClick();
        ViewGroup results = search.findViewById(R.id.recycler_view);
        // Results arrive asynchronously, so this waits until at least one card is laid out and
        // then returns the first card.
        HomeKit.idleUntil(() -> results.getChildCount() > 0);
        return (SearchMovieCardImpl) results.getChildAt(0);
    }

    @Test
    public void aHotWordSearchesMarksTheKeywordAndAResultOpensItsDrama() throws Exception {
        ActivitySearch search = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        SearchMovieCardImpl first = searchByHotWord(search, "长安");
        List<String> texts = HomeKit.texts(search.findViewById(R.id.recycler_view));
        // Both titles that contain 长安 are listed, and 繁花, which does not contain it, is not.
        assertTrue(texts.contains("长安十二时辰") && texts.contains("长安三万里") && !texts.contains("繁花"));
        TextView name = first.findViewById(R.id.tv_name);
        // "长安" is two characters and begins the first title, so finding any span over 0 to 2 shows
        // that the keyword is marked.
        assertTrue(((Spanned) name.getText()).getSpans(0, 2, Object.class).length > 0);
        assertEquals("长安", SearchHistoryDao.loadAll().get(0).getKeyword());

        // A long press must open a dialog and start no activity; reading the next started activity
        // here also empties that queue before the real click.
        HomeKit.longPress(first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        first.performClick();
        // The condition never holds, so the wait gives the click's queued work its full time
        // before the started activity is read.
        HomeKit.idleUntil(() -> false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("movieId", -1));
    }

    @Test
    public void openedForAResultThePickedDramaGoesBack() throws Exception {
        // With the "from" extra, the screen hands the picked drama back to its caller instead of
        // opening the detail page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("from", "from");
        ActivitySearch search = open(intent);
        searchByHotWord(search, "繁花").performClick();
        HomeKit.idleUntil(() -> false);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("繁花", ((DramaBean) shadowOf(search).getResultIntent().getSerializableExtra("data")).getName());
    }

    @Test
    public void aDramaWithOneActorShowsThatActor() {
        SearchMovieCardImpl card = new SearchMovieCardImpl(RuntimeEnvironment.getApplication());
        DramaBean drama = l7.GsonUtils.getGson().fromJson("{\"id\":5,\"name\":\"奥本海默\",\"actor\":\"基里安·墨菲\"}", DramaBean.class);
        card.bindData(new com.galvivo.adapter.core.CardItem(803, drama));
        // A single actor string yields exactly one text in ll_actors, holding that name unchanged.
        assertEquals(List.of("基里安·墨菲"), HomeKit.texts(card.findViewById(R.id.ll_actors)));
    }

    @Test
    public void historyShowsTwelveKeywordsUntilExpandedAndIsClearedOnlyAfterConfirming() throws Exception {
        // Thirteen keywords is one more than the 12 shown while collapsed, so expanding has
        // exactly one extra chip to show.
        for (int i = 1; i <= 13; i++) SearchHistoryDao.save("词" + i);
        SearchHistoryCardImpl card = new SearchHistoryCardImpl(RuntimeEnvironment.getApplication());
        ViewGroup chips = card.findViewById(R.id.flow_layout);
        HomeKit.idleUntil(() -> chips.getChildCount() > 0);
        assertEquals(12, chips.getChildCount());
        TextView open = card.findViewById(R.id.tv_open);
        assertEquals("查看更多", open.getText().toString());
        open.performClick();
        assertEquals(13, chips.getChildCount());
        assertEquals("点击收起", open.getText().toString());

        // The first clear is cancelled with the negative button and all 13 keywords stay; only the
        // second, confirmed with the positive button, empties the store and the chips and shows
        // the toast.
        card.findViewById(R.id.tv_delete).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("清除历史记录提示", dialog.getViews().title.getText().toString());
        dialog.getViews().negativeButton.performClick();
        assertEquals(13, SearchHistoryDao.loadAll().size());
        card.findViewById(R.id.tv_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getViews().positiveButton.performClick();
        HomeKit.idleUntil(() -> chips.getChildCount() == 0);
        assertTrue(SearchHistoryDao.loadAll().isEmpty());
        assertTrue(ShadowToast.showedToast("清空成功！"));
    }

    @Test
    public void anEmptyHotWordListHidesTheCard() throws Exception {
        HomeKit.server.setConfig("config.search.words", "{\"words\":[]}");
        HomeKit.loadConfig();
        assertEquals(View.GONE, new SearchHotWordsCardImpl(RuntimeEnvironment.getApplication()).getVisibility());
        // Puts back the three hot words that the other tests search by; this line is skipped if
        // the assertion above fails.
        HomeKit.server.setConfig("config.search.words", "{\"words\":[\"长安\",\"悬疑\",\"繁花\"]}");
    }
}
