/*
 * Opens a screen with a SimplePage title bar whose body is a single FragmentDownloadGroupPager
 * tagged "已下载", put into layout_download_content.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvivo.base.BaseActivity
import com.galvivo.module.SimplePage
import com.galvivo.views.fragment.PagerTag
import com.llktkzhic.android.R
import l7.ActivityStarter

/**
 * The downloaded videos, grouped by drama (FragmentDownloadGroupPager).
 */
class CacheVideoGroupListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, CacheVideoGroupListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cache_video_group

    override fun initView(savedInstanceState: Bundle?) {
        SimplePage.of(this, getString(R.string.page_cache_videos))
        val pager = FragmentDownloadGroupPager()
        pager.setPagerTag(PagerTag("已下载", 0))
        // commitNow attaches the pager synchronously, so it is in place when initView returns.
        supportFragmentManager.beginTransaction().replace(R.id.layout_download_content, pager).commitNow()
    }
}
