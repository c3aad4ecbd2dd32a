/*
 * Loads the theme list once in initView and builds one row per theme into layout_themes. The
 * current theme gets a label and a tinted background. A tap passes the activity, the theme and its
 * list position to ThemeSwitcher.switchTheme, which handles the rest.
 */
package com.galvivo.module.theme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.ThemeBean
import com.galvivo.utils.WeakRefSubscriber
import com.google.gson.reflect.TypeToken
import com.llktkzhic.android.R
import l5.HttpClient
import l7.ActivityStarter
import network.RxSchedulers

/**
 * The theme (skin) centre: the server's themes, the current one marked; picking another one
 * downloads its skin file once and applies it (ThemeSwitcher), then the screen closes.
 */
class ThemeCenterActivity : BaseActivity() {

    companion object {
        /**
         * The endpoint that returns the themes, requested with empty headers and params.
         */
        const val PATH_THEME_LIST = "api/ex/v3/theme/list"

        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, ThemeCenterActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_theme_center

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).setText(R.string.page_theme_center)
        findViewById<android.view.View>(R.id.image_back).setOnClickListener { finish() }
        // Only a successful response builds rows. On failure, the container stays as the layout
        // defines it.
        HttpClient.getInstance().get(PATH_THEME_LIST, HashMap(), HashMap())
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : WeakRefSubscriber<String>(this) {
                override fun onSuccess(t: String) {
                    val resp = BaseResp(t)
                    if (resp.isSuccess) {
                        // The TypeToken keeps the List<ThemeBean> element type for parsing.
                        showThemes(resp.getData(object : TypeToken<List<ThemeBean>>() {}.type))
                    }
                }
            })
    }

    private fun showThemes(themes: List<ThemeBean>?) {
        val list = findViewById<LinearLayout>(R.id.layout_themes)
        // Cleared first so that a second call does not duplicate rows.
        list.removeAllViews()
        // A null list leaves the container empty.
        themes?.forEachIndexed { index, theme ->
            val row = TextView(this)
            val current = ThemeSwitcher.getInstance().isCurrentTheme(theme)
            row.text = if (current) theme.name + "（" + getString(R.string.theme_in_use) + "）" else theme.name
            row.textSize = 16f
            row.gravity = Gravity.CENTER_VERTICAL
            // The padding and the 52-unit row height are multiples of dpUnit.
            row.setPadding(16 * dpUnit, 0, 16 * dpUnit, 0)
            row.setBackgroundColor(if (current) 0xFFFFE0B2.toInt() else 0xFFFFFFFF.toInt())
            // index is the theme's position in the server list and is passed along with it.
            row.setOnClickListener { ThemeSwitcher.getInstance().switchTheme(this, theme, index) }
            list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 52 * dpUnit))
        }
    }
}
