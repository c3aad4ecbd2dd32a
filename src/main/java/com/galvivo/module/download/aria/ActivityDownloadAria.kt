package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvivo.base.BaseActivity
import com.galvivo.module.SimplePage
import com.llktkzhic.android.R
import l7.ActivityStarter

/**
 * The download manager screen; with a url it was opened for that download (or, from
 * startLocalPlay, to play a downloaded file). The lists come with the download screens.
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
    }

    override fun getLayoutId(): Int = R.layout.activity_download_aria

    override fun initView(savedInstanceState: Bundle?) {
        val page = SimplePage.of(this, getString(R.string.page_download))
        page.content.text = intent.getStringExtra("url") ?: ""
    }
}
