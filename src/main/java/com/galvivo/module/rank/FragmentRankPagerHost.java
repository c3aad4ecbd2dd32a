/*
 * Hosts the ranking tabs, turning each ConfigRanking into a FragmentRankingPagerList page tagged
 * with its name and id. On initData the cached tab config is read on a background thread and shown
 * at once when non-empty, then the server list is fetched; RankListSubscriber and RankResponseTask
 * update the pages only when there was no cache, and otherwise the fresh list just refreshes the
 * cache. showRanks and showError move to the main thread before touching views. The tab scrollbar
 * draws a bitmap through PagerScrollbarDecorator, which exists only after the first showRanks.
 */
package com.galvivo.module.rank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerScrollbarDecorator;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.llktkzhic.android.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import ads2.MaxAdsManager;

import l5.HttpClient;
import network.RxSchedulers;

import k7.AppExecutors;
import executor.BackgroundExecutor;

import helper.BitmapUtils;
import l7.JsonUtils;

/**
 * title:排行榜主界面
 */

public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> implements
        PagerScrollbarDecorator.DrawCallback {

    private StatefulLayout stateLayout;
    private PagerScrollbarDecorator rankDecorator;
    private Bitmap scrollbarBitmap;
    private Paint scrollbarPaint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_host;
    }

    @Override
    protected int getAnchorViewId() {
        return R.id.anchor_view;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        stateLayout = getContentView().findViewById(R.id.fragment_prank_root);
        super.initViews();
    }

    @Override
    public void drawScrollbar(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is created once, on first draw: white, 4 dp stroke, round caps.
        if (null == scrollbarPaint) {
            scrollbarPaint = new Paint();
            scrollbarPaint.setColor(getResources().getColor(com.kwad.sdk.R.color.white));
            scrollbarPaint.setStrokeWidth(4 * dpUnit);
            scrollbarPaint.setAntiAlias(true);
            scrollbarPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Example: left 100, right 200, top 50 and dpUnit 3 give midScroll 150, and the bitmap is
        // drawn at (108, 41), 14 dp left of centre and 3 dp above top.
        int midScroll = left + (right - left) / 2;
        int perDp = dpUnit;
        if (null != scrollbarBitmap) {
            canvas.drawBitmap(scrollbarBitmap, midScroll - 14 * perDp, top - 3 * perDp, scrollbarPaint);
        }
    }

    @Override
    protected void initData() {
        // Pages are rebuilt from scratch, so earlier fragments are dropped before the cache or
        // server list adds new ones.
        fragments.clear();
        scrollbarBitmap = BitmapUtils.decodeResource(R.drawable.custom_scrollbar);
        // Keeps two pages on each side of the current one alive in the ViewPager.
        pagerHolder.viewPager.setOffscreenPageLimit(2);
        stateLayout.showLoading();
        BackgroundExecutor.getInstance().execute(this::loadCachedRanks);
    }

    @Override
    public void onTabScroll(PagerTitleScroller host, Canvas canvas, int dark, float position, int offset) {
        // Nothing is drawn until showRanks has created the decorator; the callback is set after
        // each draw.
        if (null != rankDecorator) {
            rankDecorator.draw(host, canvas, dark, position);
            rankDecorator.setCallback(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, the status bar mode is reapplied and the rank ad
        // loaded or shown.
        if (!hidden) {
            setStatusBarDarkMode(isStatusBarDark());
            MaxAdsManager.getInstance().loadOrShowRankAd(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarDarkMode(isStatusBarDark());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowRankAd(getActivity());
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        if (null != this.titleViews) {
            // Each title view refreshes its look for the new skin.
            for (RankTitleView dnaPagerTitleView : this.titleViews) {
                dnaPagerTitleView.updateStatus();
            }
        }
    }



    private void loadRankList(boolean refresh, boolean visibility) {
        if (visibility) {
            stateLayout.showLoading();
        }
        HashMap<String, String> map = new HashMap<>();
        // GET with two empty maps; the subscriber carries refresh, which decides whether its
        // result may update the pages.
        HttpClient.getInstance().get("api/ex/v3/ranking/rankList", map, new HashMap<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new RankListSubscriber(this, refresh));
    }

    private boolean isStatusBarDark() {
        return m8.SkinManager.getInstance().isHueMode(R.color.skin_rank_statusbar_text_hue_mode);
    }

    /**
     * Runs off the main thread. With a non-empty cache the pages come from it and the server call
     * gets refresh=false, so its result only updates the cache; with no cache the call gets
     * refresh=true and fills the pages or shows the error.
     */
    private void loadCachedRanks() {
        final Type rankType = new TypeToken<ArrayList<ConfigRanking>>() {
        }.getType();
        String rankTabConfig = PageCacheManager.INSTANCE.getRankTabConfig();
        ArrayList<ConfigRanking> rankedGames = JsonUtils.getInstance().fromJson(rankTabConfig, rankType);
        final boolean hasCache = null != rankedGames && !rankedGames.isEmpty();
        if (hasCache) {
            showRanks(rankedGames);
        }
        loadRankList(!hasCache, false);
    }

    private void populatePagers(ArrayList<ConfigRanking> ranks) {
        // A null list means failure and shows the error state; an empty list still shows content,
        // with no pages.
        final boolean hasRank = null != ranks;
        if (hasRank) {
            for (ConfigRanking ranking : ranks) {
                FragmentRankingPagerList child = FragmentRankingPagerList.newInstance();
                child.setPagerTag(new PagerTag(ranking.getName(), ranking.getId()));
                fragments.add(child);
            }
            setFragments(fragments);
        }
        if (null != stateLayout) {
            if (hasRank) {
                stateLayout.showContent();
            } else {
                stateLayout.showError();
            }
        }
    }

    /**
     * Retry always uses refresh=true, so the server result replaces the error state, and loading
     * is shown while it runs.
     */
    private void onRetryClick(View v) {
        stateLayout.showContent();
        loadRankList(true, true);
    }

    private void setRetryListener() {
        if (null != stateLayout) {
            stateLayout.setOnRetryListener(this::onRetryClick);
        }
    }

    final void showRanks(ArrayList<ConfigRanking> dnaLoader) {
        Runnable pageRunnable = () -> populatePagers(dnaLoader);
        // Called from background threads (cache load, response task) as well as the main thread;
        // the view work is posted when off the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().runOnMainThread(pageRunnable);
        } else {
            pageRunnable.run();
        }
        // Created on the calling thread right away, while the pages may still be pending on the
        // main thread; onTabScroll starts drawing once it exists.
        rankDecorator = new PagerScrollbarDecorator();
    }

    /**
     * Installs the retry listener and shows the error state (populatePagers on a null list).
     */
    final void showError() {
        Runnable pageRunnable = () -> {
            setRetryListener();
            populatePagers(null);
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().runOnMainThread(pageRunnable);
        } else {
            pageRunnable.run();
        }
    }

}
