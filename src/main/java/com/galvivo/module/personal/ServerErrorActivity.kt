/*
 * Shows a server-error page with two options: open a web page, or open the offline cached-video
 * list. Leaving the page quits the app, because both the toolbar back button and the hardware back
 * key call exitApp, which finishes the task's activities and then kills the process.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.utils.PlaybackHelper
import com.llktkzhic.android.R
import j7.KeyboardUtils
import l7.ActivityStarter

class ServerErrorActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_server_error
    }

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, ServerErrorActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.error_reason)
        findViewById<View>(R.id.btn_publish_page)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_offline_page)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> exitApp()

            R.id.btn_publish_page -> {
                if (!TextUtils.isEmpty("http://site.example/")) {
                    KeyboardUtils.openUrl(this, "http://site.example/")
                }
            }

            R.id.btn_offline_page -> {
                PlaybackHelper.openCacheVideoList(this)
            }

            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Returning true consumes the key, so the default back handling never runs on top of
            // exitApp.
            KeyEvent.KEYCODE_BACK -> {
                exitApp()
                return true
            }

            else -> {}
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun exitApp() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. killProcess then ends the app's own process.
        finishAffinity()
        Process.killProcess(Process.myPid())
    }

}
