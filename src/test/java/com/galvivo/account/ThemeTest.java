package com.galvivo.account;

import static com.galvivo.account.AccountTest.toasted;
import static com.galvivo.account.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * The theme centre: a picked theme's skin file is downloaded once and applied, and it is the one
 * restored at the next start.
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

    private static ThemeCenterActivity pick(String name) {
        ThemeCenterActivity centre = Robolectric.buildActivity(ThemeCenterActivity.class).setup().get();
        LinearLayout list = centre.findViewById(R.id.layout_themes);
        waitFor(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(name)) {
                list.getChildAt(i).performClick();
            }
        }
        waitFor(centre::isFinishing);
        return centre;
    }

    private static int headerColour() {
        return SkinManager.getInstance().getColor(RuntimeEnvironment.getApplication(), R.color.skin_mine_header_bg);
    }

    @Test
    public void aPickedThemeIsDownloadedOnceAppliedAndRestored() {
        Context app = RuntimeEnvironment.getApplication();
        pick("夜间");
        assertTrue(toasted("切换夜间主题成功"));
        assertEquals(0xFF212121, headerColour());
        assertEquals("night", PluginConfigs.getInstance().getString("KEY_CURRENT_THEME_NAME", "default"));

        pick("粉色");
        assertEquals(0xFFEC407A, headerColour());
        pick("夜间");
        assertEquals(0xFF212121, headerColour());
        assertEquals(1, server.hits("files/skins/night.skin"));
        assertEquals(1, server.hits("files/skins/pink.skin"));

        SkinManager.getInstance().applySkin(app, SkinManager.DEFAULT_SKIN);
        assertEquals(app.getColor(R.color.skin_mine_header_bg), headerColour());
        ThemeSwitcher.getInstance().restoreTheme(app);
        assertEquals(0xFF212121, headerColour());
    }
}
