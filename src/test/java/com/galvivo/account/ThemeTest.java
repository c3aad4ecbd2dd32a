package com.galvivo.account;

import static com.galvivo.account.AccountTest.toasted;
import static com.galvivo.account.AccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.module.HomeKit;
import com.galvivo.module.theme.ThemeCenterActivity;
import com.galvivo.module.theme.ThemeSwitcher;
import com.llktkzhic.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import e7.PluginConfigs;
import m8.SkinManager;
import stubs.server.BackendServer;

/**
 * The theme centre, opened from the Mine tab: a picked theme's skin file is downloaded once and
 * re-colours the Mine header, the ranking cards and the home title bar, and it is the one restored
 * at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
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

    @After
    public void backToTheAppColours() {
        SkinManager.getInstance().applySkin(RuntimeEnvironment.getApplication(), SkinManager.DEFAULT_SKIN);
    }

    private static ThemeCenterActivity pick(MainTabActivity main, String name) {
        ThemeCenterActivity centre = open(main);
        choose(centre, name);
        waitFor(centre::isFinishing);
        return centre;
    }

    /** The theme centre, opened from the Mine tab's more-services grid. */
    private static ThemeCenterActivity open(MainTabActivity main) {
        RecyclerView links = main.findViewById(R.id.gl_dynamic_items);
        waitFor(() -> links.getChildCount() == 2);
        links.getChildAt(1).performClick();
        ThemeCenterActivity centre = Robolectric.buildActivity(ThemeCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LinearLayout list = centre.findViewById(R.id.layout_themes);
        waitFor(() -> list.getChildCount() == 3);
        return centre;
    }

    private static void choose(ThemeCenterActivity centre, String name) {
        LinearLayout list = centre.findViewById(R.id.layout_themes);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(name)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    /** The Mine tab of a newly started main screen. */
    private static MainTabActivity mine() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        waitFor(() -> main.findViewById(R.id.layout_info) != null);
        return main;
    }

    private static int headerColour(MainTabActivity main) {
        return ((ColorDrawable) main.findViewById(R.id.layout_info).getBackground()).getColor();
    }

    /** The colours of the home title bar, or none, once the tab is shown. */
    private static int[] homeHeader(MainTabActivity main) {
        main.findViewById(R.id.layout_tabs).findViewWithTag("f0").performClick();
        waitFor(() -> main.findViewById(R.id.layout_home_title).getBackground() instanceof GradientDrawable);
        return ((GradientDrawable) main.findViewById(R.id.layout_home_title).getBackground()).getColors();
    }

    /** The background colour of the first ranking card, once the ranking tab shows one. */
    private static int rankCard(MainTabActivity main) {
        main.findViewById(R.id.layout_tabs).findViewWithTag("f7").performClick();
        waitFor(() -> main.findViewById(R.id.shapeLayout) != null);
        return ((GradientDrawable) main.findViewById(R.id.shapeLayout).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aPickedThemeAlsoColoursTheRankingCardsAndTheHomeHeader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainTabActivity main = HomeKit.startApp().get();
        main.findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        waitFor(() -> main.findViewById(R.id.gl_dynamic_items) != null);
        pick(main, "粉色"); // the other test may leave 夜间 picked, and a pick of the current theme does nothing
        pick(main, "夜间");
        assertEquals(0xFFB0BEC5, rankCard(main));
        assertArrayEquals(new int[] {0xFFFFE0B2, 0xFF202124}, homeHeader(main));
        main.findViewById(R.id.layout_tabs).findViewWithTag("f1").performClick();
        pick(main, "默认");
        assertArrayEquals(new int[] {0xFFFFE0B2, app.getColor(R.color.skin_home_page_bg_color)}, homeHeader(main));
        assertEquals(app.getColor(R.color.skin_rank_card_bg_color), rankCard(HomeKit.startApp().get()));
    }

    @Test
    public void aPickedThemeRecoloursTheMineHeaderAndIsRestored() {
        Context app = RuntimeEnvironment.getApplication();
        MainTabActivity main = mine();
        pick(main, "夜间");
        assertTrue(toasted("切换夜间主题成功"));
        assertEquals(0xFF212121, headerColour(main));
        assertEquals("night", PluginConfigs.getInstance().getString("KEY_CURRENT_THEME_NAME", "default"));

        // a download that fails leaves the theme unpicked, so the next tap on it downloads it again
        BackendServer.Route pinkSkin = server.route("files/skins/pink.skin", r -> new BackendServer.Reply(503, "text/plain", new byte[0]));
        ThemeCenterActivity centre = open(main);
        choose(centre, "粉色");
        waitFor(() -> toasted("下载主题出错"));
        server.route("files/skins/pink.skin", pinkSkin);
        choose(centre, "粉色");
        waitFor(centre::isFinishing);
        assertEquals(0xFFEC407A, headerColour(main));
        pick(main, "默认");
        assertEquals(app.getColor(R.color.skin_mine_header_bg), headerColour(main));
        pick(main, "夜间");
        assertEquals(0xFF212121, headerColour(main));
        assertEquals(1, server.hits("files/skins/night.skin"));
        assertEquals(2, server.hits("files/skins/pink.skin"));

        // A new start begins with the app's colours and restores the stored skin.
        SkinManager.getInstance().applySkin(app, SkinManager.DEFAULT_SKIN);
        ThemeSwitcher.getInstance().restoreTheme(app);
        assertEquals(0xFF212121, headerColour(mine()));
    }
}
