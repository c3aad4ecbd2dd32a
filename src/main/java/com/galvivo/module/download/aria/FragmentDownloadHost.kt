/*
 * Hosts the download pages under a title anchor, with the title scroller hidden. It requests an
 * interstitial ad once its view is created. setDramaTab replaces all pages with one
 * FragmentDownloadPager tagged with the given drama.
 */
package com.galvivo.module.download.aria

import android.os.Bundle
import android.view.View

import com.galvivo.net.data.DramaBean
import com.galvivo.views.fragment.PagerHostFragment
import com.galvivo.views.fragment.PagerTag
import com.llktkzhic.android.R

import ads2.MaxAdsManager

/**
 * 下载页面的容器
 */
class FragmentDownloadHost : PagerHostFragment<DownloadTitleView>() {


    override fun initData() {
        pagerHolder.titleScroller.setVisibility(View.GONE)
    }

    override fun getAnchorViewId() = R.id.layout_download_title

    override fun getLayoutId(): Int {
        return R.layout.fragment_download_host
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MaxAdsManager.getInstance().loadOrShowDownloadInterstitialAd(activity)
    }

    fun setDramaTab(dramaBean: DramaBean?) {
        // Clearing first means each call replaces the previous page instead of adding another.
        fragments.clear()
        val dramaFragment = FragmentDownloadPager()
        dramaFragment.setPagerTag(PagerTag("已下载", dramaBean))
        fragments.add(dramaFragment)
        setFragments(fragments)
    }

    fun refreshDownloads() {
    }

    fun setDownloadPaused(selectionMode: Boolean) {
        // Only FragmentDownloadPager pages receive the flag; other fragments are skipped.
        for (fragment in fragments) {
            if (fragment is FragmentDownloadPager) {
                fragment.setSelectionMode(selectionMode)
            }
        }
    }
}
