package com.galvivo.module.theme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvivo.base.BaseActivity
import com.galvivo.module.SimplePage
import com.llktkzhic.android.R
import l7.ActivityStarter

/**
 * The theme (skin) centre. The theme list comes with the theme screens (ThemeSwitcher applies
 * them).
 */
class ThemeCenterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, ThemeCenterActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_simple_page

    override fun initView(savedInstanceState: Bundle?) {
        SimplePage.of(this, getString(R.string.page_theme_center))
    }
}
