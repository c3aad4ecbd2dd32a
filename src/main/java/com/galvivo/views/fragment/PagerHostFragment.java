/*
 * Turns a list of fragments into swipeable pages with a scrolling row of titles above them.
 * initViews finds the pager, puts a PagerTitleScroller into the anchor view and then calls
 * initData, where the subclass loads its data and calls setFragments, which rebuilds the titles
 * and the pager adapter. The pager's scroll and selection flow back into the title row: the
 * scroller follows the scroll position, titles get their scroll progress, and selectTitle marks
 * the current title and tells the current page it is visible. The scroller draws through
 * onTabScroll, an empty hook here.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.llktkzhic.android.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment of pages (layout with a ViewPager view_pager and the view named by getAnchorViewId,
 * which takes the row of titles). Each page is a PagerListFragment whose PagerTag names its title;
 * the titles are views of type T, made with T(Context).
 */
public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
        implements PagerTitleScroller.OnTabScrollListener {

    /** The views of the pager. */
    public static class PagerHolder {
        public ViewPager viewPager;
        public PagerTitleScroller titleScroller;
    }

    /**
     * Read by selectTitle to notify the current page; setFragments does not fill it.
     */
    protected final List<Fragment> fragments = new ArrayList<>();
    /**
     * One title per page in page order, rebuilt by setFragments.
     */
    protected final List<T> titleViews = new ArrayList<>();
    protected PagerHolder pagerHolder;
    /** Pixels per dp, rounded. */
    protected int dpUnit;
    /**
     * The last position passed to selectTitle.
     */
    private int currentIndex;

    protected abstract int getAnchorViewId();

    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // Rounded and at least 1: density 0.75 gives 1, 2.625 gives 3.
        dpUnit = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        pagerHolder = new PagerHolder();
        pagerHolder.viewPager = getContentView().findViewById(R.id.view_pager);
        pagerHolder.titleScroller = new PagerTitleScroller(requireContext());
        pagerHolder.titleScroller.setOnTabScrollListener(this);
        ViewGroup anchor = getContentView().findViewById(getAnchorViewId());
        anchor.addView(pagerHolder.titleScroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerHolder.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page index plus fraction, e.g. page 2 at offset 0.25 gives 2.25.
                pagerHolder.titleScroller.setScrollPosition(position + positionOffset);
                // The outgoing title gets 1 - offset and the incoming one gets offset; at 0.25
                // title 2 gets 0.75 and title 3 gets 0.25. The bounds checks cover the last page,
                // which has no next title.
                if (position < titleViews.size()) {
                    titleViews.get(position).onScrolling(1f - positionOffset);
                }
                if (position + 1 < titleViews.size()) {
                    titleViews.get(position + 1).onScrolling(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        // Called last so pagerHolder and the title row exist when the subclass calls setFragments.
        initData();
    }

    /**
     * Loads what the pages are built from; the subclass then calls setFragments.
     */
    protected void initData() {
    }

    /**
     * Shows these pages, one title each.
     */
    public void setFragments(List<Fragment> pages) {
        // A copy, so later changes to the caller's list do not alter the pages the adapter serves.
        List<Fragment> list = new ArrayList<>(pages);
        titleViews.clear();
        pagerHolder.titleScroller.getTitleLayout().removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            T title = createTitleView(requireContext());
            Fragment page = list.get(i);
            PagerTag tag = page instanceof PagerListFragment ? ((PagerListFragment) page).getPagerTag() : null;
            // A page without a tag gets an empty one, so the title always has a tag to read.
            title.setPagerTag(tag != null ? tag : new PagerTag("", null));
            title.setOnClickListener(v -> pagerHolder.viewPager.setCurrentItem(index));
            titleViews.add(title);
            pagerHolder.titleScroller.getTitleLayout().addView(title);
        }
        // Only the current page reaches the resumed state; the others stay started.
        pagerHolder.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter names attached fragments by item id; an identity-based id
                // means a new fragment at an old position gets a new name instead of reusing the
                // fragment already attached there.
                return System.identityHashCode(list.get(position));
            }
        });
        // Keeps the pager's position but clamps it into the new range: position 4 with three pages
        // selects 2, and an empty list selects 0.
        selectTitle(Math.min(pagerHolder.viewPager.getCurrentItem(), Math.max(0, list.size() - 1)));
    }

    private void selectTitle(int position) {
        currentIndex = position;
        for (int i = 0; i < titleViews.size(); i++) {
            // Every title is told whether it is the current one, along with its own tag.
            titleViews.get(i).onPageSelected(i == position, titleViews.get(i).getPagerTag());
        }
        if (position < fragments.size() && fragments.get(position) instanceof PagerListFragment) {
            ((PagerListFragment) fragments.get(position)).onUserVisible();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * A title view of the type the subclass names as T.
     */
    @SuppressWarnings("unchecked")
    protected T createTitleView(Context context) {
        // Resolves T only when the runtime class extends PagerHostFragment directly with a
        // concrete class: class X extends PagerHostFragment<MyTitle> yields MyTitle. A deeper
        // subclass or a type variable falls back to PagerTitleView.
        Type type = getClass().getGenericSuperclass();
        Class<?> titleClass = PagerTitleView.class;
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                titleClass = (Class<?>) arg;
            }
        }
        try {
            // Needs a public constructor taking a Context; any reflection failure becomes an
            // IllegalStateException.
            return (T) titleClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by the scroller after its children draw, on every redraw, with the pager position and
     * the scroll offset.
     */
    @Override
    public void onTabScroll(PagerTitleScroller host, Canvas canvas, int dark, float position, int offset) {
    }

    /**
     * The skin changed: titles redraw in its colours.
     */
    public void onSkinChanged() {
    }

    public void setStatusBarDarkMode(boolean dark) {
        // Delegates to the base fragment's status bar handling.
        setStatusBarDarkText(dark);
    }
}
