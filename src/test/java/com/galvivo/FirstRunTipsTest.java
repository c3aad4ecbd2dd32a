/*
 * Robolectric test that starting the main tab activity a first time shows a dialog holding the
 * tips text, while a second start within the same test shows none; hasText walks the dialog's view
 * tree to find that text.
 */
package com.galvivo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The long-press tips show on the first start of the main screen only.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTipsTest {

    @Test
    public void theTipsShowOnTheFirstStartOnly() {
        ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull(tips);
        assertTrue(tips.isShowing());
        assertTrue(hasText(tips.getWindow().getDecorView(), "长按卡片可快速预览影片详情"));
        tips.dismiss();
        first.destroy();
        // Clears the shadow's record of dialogs, so the null check below sees only what the second
        // start shows.
        ShadowDialog.reset();

        // Runs in the same test, so state left by the first start carries over to this one.
        ActivityController<MainTabActivity> second = Robolectric.buildActivity(MainTabActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        second.destroy();
    }

    private static boolean hasText(View view, String text) {
        // A depth-first search: a TextView matches only on its exact full text, and a ViewGroup
        // succeeds as soon as any child subtree matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
