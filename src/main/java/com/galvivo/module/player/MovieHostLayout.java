/*
 * Shows several page views one at a time under a row of text tabs, one tab per page. setPagers
 * rebuilds the tab row and the page list from the given views and selects the first. A tab click
 * or a call to select makes that page VISIBLE, sets every other page GONE and marks only its tab
 * selected. The tabs and pagers lists are kept index-aligned, and select relies on that.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The lower half of the player page: a tab row (one tab per pager, titled by its PagerTag) above
 * the pager that is selected.
 */
public class MovieHostLayout extends LinearLayout {
    /**
     * The tab row is always the first child. setPagers removes only the old pagers, so the tab row
     * stays above the pages.
     */
    private final LinearLayout tabRow;
    private final List<View> pagers = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private int selected = -1;

    public MovieHostLayout(Context context) {
        this(context, null);
    }

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The pagers (views with a PagerTag) to show, the first one selected. */
    public void setPagers(List pagers) {
        for (View pager : this.pagers) {
            removeView(pager);
        }
        this.pagers.clear();
        tabs.clear();
        tabRow.removeAllViews();
        for (Object item : pagers) {
            View pager = (View) item;
            // The index is captured per tab so each click listener selects its own page; for
            // example, the third tab calls select(2).
            int index = this.pagers.size();
            this.pagers.add(pager);
            TextView tab = new TextView(getContext());
            // A view that is not a MoviePager, or one with a null tag, gets an empty tab title.
            PagerTag tag = pager instanceof MoviePager ? ((MoviePager) pager).getPagerTag() : null;
            tab.setText(tag != null ? tag.name : "");
            tab.setPadding(24, 12, 24, 12);
            tab.setOnClickListener(v -> select(index));
            tabs.add(tab);
            tabRow.addView(tab);
            // Each page gets height 0 and weight 1. Because the other pages are GONE, the visible
            // one fills all the space below the tabs.
            addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // With an empty list, select(0) returns early, so selected stays -1.
        selected = -1;
        select(0);
    }

    public void select(int index) {
        // Out-of-range indexes are ignored and leave the current selection as it is.
        if (index < 0 || index >= pagers.size()) {
            return;
        }
        selected = index;
        for (int i = 0; i < pagers.size(); i++) {
            pagers.get(i).setVisibility(i == index ? VISIBLE : GONE);
            tabs.get(i).setSelected(i == index);
        }
    }

    public int getSelected() {
        return selected;
    }

    /** A page of the host, titled by its tag. */
    public interface MoviePager {
        PagerTag getPagerTag();
    }
}
