/*
 * Drives the filter screen under Robolectric against the local BackendServer that HomeKit starts
 * once for the class. Each test opens ActivityFilter with one filter parameter and waits for the
 * first results. It then changes a filter through the UI, either the region popup or the actor
 * row, and waits for the list to narrow. Results are read back through names, from the tv_name
 * text of each laid-out row.
 */
package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.views.filter.FilterItemViewHolder;
import com.llktkzhic.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The filter screen: its menus and its actor row narrow the drama list it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        HomeKit.start();
    }

    @AfterClass
    public static void stopBackend() {
        HomeKit.stop();
    }

    /**
     * Config is loaded first so the screen's requests carry it. The one-entry HashMap goes in as
     * the serializable "params" extra. The wait ends once any row is laid out, or silently after
     * 1000 rounds of 20 ms.
     */
    private static ActivityFilter open(String key, String value) throws Exception {
        HomeKit.loadConfig();
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilter.class).putExtra("params", params);
        ActivityFilter filter = Robolectric.buildActivity(ActivityFilter.class, intent).setup().get();
        HomeKit.idleUntil(() -> names(filter).size() > 0);
        return filter;
    }

    /**
     * Only rows currently attached to the list are read, so positions scrolled out of view are
     * missing from the result.
     */
    private static List<String> names(ActivityFilter filter) {
        ViewGroup list = filter.findViewById(R.id.recycler_view);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theRegionMenuNarrowsTheVipList() throws Exception {
        ActivityFilter filter = open("vodLock", "true");
        assertEquals(Arrays.asList("繁花", "漫长的季节", "奥本海默", "长安三万里"), names(filter));
        ViewGroup tabs = filter.findViewById(R.id.layout_wrapper);
        // The third child of the tab wrapper is taken as the region menu; its label is expected to
        // change to the chosen region.
        TextView region = (TextView) tabs.getChildAt(2);
        region.performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View usa = null;
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("美国".equals(((TextView) items.getChildAt(i)).getText().toString())) usa = items.getChildAt(i);
        }
        usa.performClick();
        // Waits for exactly one row, because the four rows shown on opening are still there until
        // the filtered answer replaces them.
        HomeKit.idleUntil(() -> names(filter).size() == 1);
        assertEquals(Arrays.asList("奥本海默"), names(filter));
        assertEquals("美国", region.getText().toString());
        assertTrue(!menu.isShowing());
    }

    @Test
    public void anActorOfTheRowFiltersTheList() throws Exception {
        ActivityFilter filter = open("searchActor", "胡歌");
        assertEquals(Arrays.asList("繁花"), names(filter));
        ViewGroup actors = filter.findViewById(R.id.layout_actors);
        assertEquals(View.VISIBLE, actors.getVisibility());
        for (int i = 0; i < actors.getChildCount(); i++) {
            FilterItemViewHolder holder = (FilterItemViewHolder) actors.getChildAt(i);
            if ("雷佳音".equals(((TextView) holder.findViewById(R.id.tv_name)).getText().toString())) holder.performClick();
        }
        // Waits on the new title rather than on a row count, because the list already holds one
        // row before the tap.
        HomeKit.idleUntil(() -> names(filter).contains("长安十二时辰"));
        assertEquals(Arrays.asList("长安十二时辰"), names(filter));
    }
}
