/*
 * Browser home page built on WebHomeLayout: taps on a website or a favorite open ActivityWeb with
 * that item's URL, and the history icon opens ActivityWebHistory. Whenever the fragment resumes or
 * its hidden state changes, the layout reloads its data and stops its header timers. The event
 * callbacks required by EventCallback have empty bodies.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.AppContext;
import com.llktkzhic.android.R;

import i4.FavoriteItem;

import screen.DensityUtils;

import l3.ScreenUtils;

import app.event.ObjectIntEvent;

import u6.EventMessage;

import v4.EventCallback;

public class FragmentWebHome extends BaseFragment implements
        EventCallback, WebGridCardImpl.OnItemClickListener, View.OnClickListener {
    private WebHomeHolder views;

    /**
     * Caches the history button and home layout, looked up once in initViews.
     */
    static class WebHomeHolder {
        ImageView historyButton;
        WebHomeLayout homeLayout;

        WebHomeHolder(View rootView) {
            historyButton = rootView.findViewById(R.id.iv_history);
            homeLayout = rootView.findViewById(R.id.layout_home);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_home;
    }

    @Override
    protected void initViews() {
        views = new WebHomeHolder(getContentView());
        views.homeLayout.setOnItemClickListener(this);
        // The fragment is the history button's click listener, and onClick dispatches on the view
        // id.
        views.historyButton.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs whether the fragment is being hidden or shown, since the flag is not checked; it
        // relies on initViews having built the holder.
        super.onHiddenChanged(hidden);
        views.homeLayout.loadData();
        views.homeLayout.stopHeaderTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        views.homeLayout.loadData();
        views.homeLayout.stopHeaderTimers();
    }

    @Override
    public void onWebsiteClick(WebsiteInfo info) {
        // Website and favorite taps take the same path: the item's URL is passed to
        // ActivityWeb.startWithUrl.
        ActivityWeb.startWithUrl(getActivity(), info.getUrl());
    }

    @Override
    public void onFavoriteClick(FavoriteItem info) {
        ActivityWeb.startWithUrl(getActivity(), info.getUrl());
    }

    @Override
    public void onObjectIntEvent(ObjectIntEvent msg) {

    }

    @Override
    public void onClick(View v) {
        // Only the history button id is handled; clicks from any other view fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_history:
                ActivityWebHistory.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMessage(EventMessage msg) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the root by the status bar height on top and the navigation bar height at the
        // bottom.
        view.setPadding(0, DensityUtils.getStatusBarHeight(AppContext.getContext()), 0, ScreenUtils.getNavigationBarHeight(getActivity()));
    }
}
