/*
 * Shows the user's points history as a list that loads more pages on demand, reached from the
 * points center's details link. Responses from the details URL are turned into cards by parseData
 * and drawn by AppCardFactory. The back button only closes the screen.
 */
package com.galvivo.module.integral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.RespIntegralDetailsListCenter
import com.llktkzhic.android.R

import l7.ActivityStarter
import l7.JsonUtils

import cards.AppCardFactory

import api.ApiPaths

class IntegralDetailsListActivity : BaseListActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, IntegralDetailsListActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_integral_details_list

    override fun isLoadMoreEnabled(): Boolean = true

    override fun initView() {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.integral_details)
    }

    override fun getRequestUrl(): String {
        return ApiPaths.URL_INTEGRAL_DETAILS_LIST
    }

    /**
     * Names under which the page number and page size are sent with each list request.
     */
    override fun getPageParamsNames(): Array<String> = arrayOf("page", "rows")

    /**
     * Turns a details response into one card per history entry, each tagged with card type 70 for
     * AppCardFactory, keeping the response order. A null response or null data gives an empty
     * list, for example when the JSON cannot be parsed.
     */
    override fun parseData(json: String?): MutableList<CardItem> {
        val cardItems: MutableList<CardItem> = ArrayList()
        val resp = JsonUtils.getInstance().fromJson(json, RespIntegralDetailsListCenter::class.java)
        if (resp != null && resp.getData() != null) {
            for (index in resp.getData().indices) {
                cardItems.add(CardItem(70, resp.getData().get(index)))
            }
        }
        return cardItems
    }

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> = AppCardFactory.getInstance()

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    override fun onPause() {
        super.onPause()
    }

}
