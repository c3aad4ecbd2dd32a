/*
 * Home tab fragment that fetches the ranking config and loads or shows the home ad when its view
 * is created, and shows the ad again each time the fragment is unhidden.
 */
package com.galvivo.module

import android.os.Bundle
import android.view.View
import ads2.MaxAdsManager
import com.galvivo.base.BaseFragment
import com.galvivo.net.data.ConfigRanking
import com.llktkzhic.android.R

/**
 * 主页模块界面
 *
 */
class FragmentHome : BaseFragment() {

    public override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    public override fun initViews() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show/hide tab switching skips onViewCreated, so this is the only path that refreshes the
        // ad when the user returns to the tab.
        if (!hidden) MaxAdsManager.getInstance().loadOrShowHomeAd(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfigRanking.getRankingConfig()
        MaxAdsManager.getInstance().loadOrShowHomeAd(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
