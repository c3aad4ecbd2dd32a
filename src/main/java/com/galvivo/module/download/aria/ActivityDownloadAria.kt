package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galvivo.base.BaseActivity
import com.galvivo.net.data.DramaBean
import com.galvivo.module.SimplePage
import com.galvivo.module.player.HorizontalPlayerActivity
import com.llktkzhic.android.R
import l7.ActivityStarter

/**
 * The download manager screen; with a url it was opened for that download (or, from
 * startLocalPlay, to play a downloaded file); with a drama it lists that drama's downloads.
 */
class ActivityDownloadAria : BaseActivity() {

    companion object {
        fun start(context: Context, url: String?) {
            val intent = Intent(context, ActivityDownloadAria::class.java)
            intent.putExtra("url", url)
            ActivityStarter.startActivity(context, intent)
        }

        fun startLocalPlay(context: Context, url: String?) {
            val intent = Intent(context, ActivityDownloadAria::class.java)
            intent.putExtra("url", url)
            intent.putExtra("play", true)
            ActivityStarter.startActivity(context, intent)
        }

        fun startDrama(context: Context, drama: DramaBean?) {
            val intent = Intent(context, ActivityDownloadAria::class.java)
            intent.putExtra("drama", drama)
            ActivityStarter.startActivity(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_download_aria

    override fun initView(savedInstanceState: Bundle?) {
        // from startLocalPlay: the downloaded file plays full screen in place of this screen
        if (intent.getBooleanExtra("play", false)) {
            HorizontalPlayerActivity.start(this, intent.getStringExtra("url"), null)
            finish()
            return
        }
        val page = SimplePage.of(this, getString(R.string.page_download))
        page.content.text = intent.getStringExtra("url") ?: ""
        val host = FragmentDownloadHost()
        supportFragmentManager.beginTransaction().replace(R.id.layout_download_content, host).commitNow()
        // the pages go in once the host has its views
        host.viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner != null) host.setDramaTab(intent.getSerializableExtra("drama") as DramaBean?)
        }
        // 编辑: the list shows a check on each task
        page.action.text = "编辑"
        page.action.visibility = View.VISIBLE
        page.action.setOnClickListener {
            val editing = page.action.text == "编辑"
            host.setDownloadPaused(editing)
            page.action.text = if (editing) "完成" else "编辑"
        }
    }
}
