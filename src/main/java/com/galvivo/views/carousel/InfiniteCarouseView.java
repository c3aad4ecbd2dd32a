/*
 * Shows a list of objects as ViewPager pages whose cards come from a CarouselAdapter, with an
 * optional dot row and optional automatic turning. setData builds the items and installs a pager
 * adapter; in looping mode the pager holds many copies of the items, and every virtual position
 * maps back to an item by position modulo the item count, which is also how a selection reaches
 * the adapter and the dots. Turning runs as a self-reposting Runnable on the main thread, started
 * by setData or by attaching and stopped on detach. The pager adapter reads the looping flag and
 * the CarouselAdapter, so both are set before setData.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.core.CardHolder;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.widgets.CustomIndexDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of cards that can loop (past the last page comes the first) and turn by themselves every
 * interval.
 */
public class InfiniteCarouseView extends FrameLayout {
    /**
     * Number of copies of the item list in looping mode; 3 items give 3000 virtual pages, enough
     * to swipe hundreds of rounds either way from the middle.
     */
    private static final int LOOP_PAGES = 1000;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CardItem> items = new ArrayList<>();
    private final CustomIndexDotView indicator;
    private CarouselAdapter carouselAdapter;
    private boolean looping;
    private boolean autoScroll;
    private long interval;
    /**
     * Advances one page and reposts itself, so once started it repeats every interval; with a
     * single item it only reposts. Without looping, ViewPager clamps a position past the end, so
     * turning stays on the last page.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            scheduleTurn();
        }
    };

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id lets the pager save and restore its state with the view hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CustomIndexDotView(context);
        indicator.setVisibility(GONE);
        // The dot row's height and bottom margin are both 6dp; at density 2 that is 12 pixels
        // each.
        int dot = Math.round(6 * getResources().getDisplayMetrics().density);
        LayoutParams dots = new LayoutParams(LayoutParams.MATCH_PARENT, dot, android.view.Gravity.BOTTOM);
        dots.bottomMargin = dot;
        addView(indicator, dots);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the virtual position to an item: with 3 items, page 1501 is item 1.
                if (carouselAdapter != null && !items.isEmpty()) {
                    carouselAdapter.onItemSelected(InfiniteCarouseView.this, items.get(position % items.size()));
                }
                if (!items.isEmpty()) {
                    indicator.setCurrentIndex(position % items.size());
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Shows the carousel's own row of page dots (off unless turned on).
     */
    public void setIndicatorEnabled(boolean enabled) {
        indicator.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setCarouseAdapter(CarouselAdapter adapter) {
        this.carouselAdapter = adapter;
    }

    /**
     * Shows one page per object, turning every intervalMs when auto scroll is on.
     */
    public void setData(ArrayList<Object> data, long intervalMs) {
        // Rebuilt on every call; each item carries its index so the adapter knows which page it
        // belongs to.
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            CardItem item = new CardItem(data.get(i));
            item.index = i;
            items.add(item);
        }
        interval = intervalMs;
        indicator.setMaxIndex(items.size());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One item or none never loops, so a lone card cannot be swiped past itself.
                return looping && items.size() > 1 ? items.size() * LOOP_PAGES : items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // createHolder is called without a null check, so the CarouselAdapter must be set
                // before any page is built.
                CardItem item = items.get(position % items.size());
                CardHolder holder = carouselAdapter.createHolder(item);
                holder.bindData(item);
                container.addView(holder.getView());
                return holder.getView();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (looping && items.size() > 1) {
            // Starts at a multiple of the item count in the middle, so the first item shows and
            // both directions have room: 3 items start at 1500, and 1500 % 3 is 0.
            viewPager.setCurrentItem(items.size() * (LOOP_PAGES / 2), false);
        }
        if (carouselAdapter != null && !items.isEmpty()) {
            // The starting page is reported here, since the pager may fire no selection when it
            // does not move.
            carouselAdapter.onItemSelected(this, items.get(viewPager.getCurrentItem() % items.size()));
        }
        scheduleTurn();
    }

    public int getCurrentIndex() {
        // -1 when there are no items; otherwise the same modulo mapping as the selection listener.
        return items.isEmpty() ? -1 : viewPager.getCurrentItem() % items.size();
    }

    private void scheduleTurn() {
        // Removing first keeps at most one pending turn, since setData, attaching and every turn
        // all call this.
        handler.removeCallbacks(turnPage);
        // A detached view posts nothing and waits for onAttachedToWindow; a zero interval or auto
        // scroll off stops the chain.
        if (autoScroll && interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(turnPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so no turn runs while the view is off screen.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
