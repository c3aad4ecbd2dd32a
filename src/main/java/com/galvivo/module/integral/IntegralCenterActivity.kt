/*
 * Shows the points center: a header with the user's avatar, name, point balance and first earning
 * task, above a three-column grid of goods that can be bought with points. The goods come from the
 * SKU list URL in getRequestUrl, and parseData turns each response into grid cards drawn by
 * AppCardFactory. Tapping a card stores it as the selection, and the redeem button posts that
 * goods id to the exchange endpoint. User info is requested again on every resume and after each
 * successful exchange. bindUserInfo also passes the first task's id to IntegralTaskManager, so a
 * rewarded ad started from the header reports that task.
 */
package com.galvivo.module.integral

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.IntegralGoodsBean
import com.galvivo.net.data.IntegralUserInfoBean
import com.galvivo.net.data.RespIntegralSkuList
import com.galvivo.user.UserProvider
import com.galvivo.utils.AppContext
import com.galvivo.utils.ImageLoadUtils
import com.galvivo.utils.WeakRefSubscriber
import com.galvivo.views.GridSpacingIntegralItemDecoration
import com.galvivo.views.widgets.CustomRoundImageView
import com.galvivo.views.widgets.ToastUtils
import com.llktkzhic.android.R

import com.galvivo.engineer.DebugLog

import screen.DensityUtils

import l5.HttpClient
import network.RxSchedulers

import l7.ActivityStarter
import l7.JsonUtils

import cards.AppCardFactory

import ads2.MaxAdsManager

import api.ApiPaths

import org.reactivestreams.Subscription

class IntegralCenterActivity : BaseListActivity(), View.OnClickListener {

    companion object {
        /**
         * Opens the screen with a plain explicit intent and no extras, so the screen needs no
         * arguments from its caller.
         */
        fun start(context: Context) {
            ActivityStarter.startActivity(context, Intent(context, IntegralCenterActivity::class.java))
        }
    }

    private var avatarView: CustomRoundImageView? = null
    private var userNameView: TextView? = null
    private var pointsView: TextView? = null
    private var redeemButton: Button? = null
    /**
     * Goods from the most recent card tap; it stays null until the first tap, and redeemGoods does
     * nothing while it is null.
     */
    private var selectedGoods: IntegralGoodsBean? = null
    private var taskTitleView: TextView? = null
    private var taskDescView: TextView? = null

    /**
     * List position of the last tapped card, not adapter position, and -1 before any tap; because
     * of the header, the adapter position is one greater.
     */
    private var selectedPosition = -1

    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    /**
     * Fills the header from a user-info response, and a null bean leaves every view unchanged. The
     * name falls back to the logged-in user's nickname when the response nickname is empty. Only
     * the first entry of task_list is shown and handed to IntegralTaskManager, so a verified
     * rewarded ad reports that task's id; an empty task list leaves the previous task text and id
     * in place.
     */
    private fun bindUserInfo(info: IntegralUserInfoBean?) {
        if (info != null) {
            avatarView?.let { ImageLoadUtils.loadAvatar(it, info.avatar) }
            val userInfo = UserProvider.getInstance().userInfo
            userNameView?.setText(
                if (!TextUtils.isEmpty(info.nickname)) info.nickname
                else userInfo?.user?.nickname
            )
            // Concatenating with an empty string turns the point value into text for the view.
            pointsView?.setText("" + info.point)
            if (info.task_list.isNotEmpty()) {
                taskTitleView?.setText(info.task_list[0]?.name)
                taskDescView?.setText(info.task_list[0]?.describe)
                IntegralTaskManager.getInstance().setTaskId(info.task_list[0].id)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Starts loading the points reward ad when the screen is created, ahead of any tap on the
        // header's get-points button.
        MaxAdsManager.getInstance().preloadPointsReward(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_integral_center_list

    /**
     * Pull-to-refresh is off; the header's points are refreshed from onResume instead.
     */
    override fun isRefreshEnabled(): Boolean = false

    override fun initView() {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.Integral_center)
        findViewById<View>(R.id.tv_line).visibility = View.GONE
        avatarView = findViewById(R.id.iv_thumb)
        userNameView = findViewById(R.id.integral_user_name)
        pointsView = findViewById(R.id.integral_number)
        redeemButton = findViewById(R.id.integral_redeem)
        viewHolder.recyclerView.addOnScrollListener(mOnScrollListener)
        redeemButton?.setOnClickListener { redeemGoods() }
        val more = findViewById<TextView>(R.id.tv_title_more)
        more.visibility = View.VISIBLE
        more.setText(R.string.integral_details)
        more.setTextColor(resources.getColor(R.color.color_333333))
        more.setOnClickListener { IntegralDetailsListActivity.start(this) }
        // Grid gaps are 8 dp, converted to pixels for the current screen density.
        viewHolder.recyclerView.addItemDecoration(
            GridSpacingIntegralItemDecoration(DensityUtils.dp2px(AppContext.getContext(), 8))
        )
    }

    /**
     * Page size given to the base list, 30 goods per request.
     */
    override fun getPageSize(): Int = 30

    /**
     * Posts to the user-info endpoint with two empty maps and binds the data only when BaseResp
     * reports success. Parse errors are swallowed by runCatching, and request failures go to
     * WeakRefSubscriber's own handling, so in both cases the header keeps its old values. Called
     * from onResume and after a successful exchange.
     */
    private fun requestUserInfo() {
        HttpClient.getInstance().post(ApiPaths.URL_INTEGRAL_USER_INFO, HashMap(), HashMap())
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : WeakRefSubscriber<String>() {
                override fun onSuccess(json: String?) {
                    runCatching {
                        val baseResp = BaseResp(json)
                        DebugLog.log(
                            "IntegralCenterActivity",
                            "reqUserInfo code=" + baseResp.code + " msg=" + baseResp.msg
                        )
                        if (baseResp.isSuccess) {
                            bindUserInfo(baseResp.getData(IntegralUserInfoBean::class.java))
                        }
                    }
                }

                override fun onFailure(e: Throwable?): Boolean {
                    return super.onFailure(e)
                }

                override fun onSubscribe(s: Subscription) {
                    super.onSubscribe(s)
                }
            })
    }

    /**
     * Exchanges the selected goods and does nothing until a card has been tapped. Code 200 shows a
     * success toast, then refreshes the point balance and reloads the user's rights through
     * loadUserPower(null). Code 5001 shows the points-shortage toast. Any other code, or JSON that
     * BaseResp cannot read, shows nothing.
     */
    private fun redeemGoods() {
        // Copying the mutable field into a local val lets the null check smart-cast it.
        val goods = selectedGoods
        if (goods != null) {
            val params = HashMap<String, String>()
            // The goods id is sent as a string under goods_id.
            params["goods_id"] = goods.getGoodsId().toString()
            HttpClient.getInstance().post(ApiPaths.URL_INTEGRAL_EXCHANGE, HashMap(), params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : WeakRefSubscriber<String>() {
                    override fun onSuccess(json: String?) {
                        runCatching {
                            when (BaseResp(json).code) {
                                200 -> {
                                    ToastUtils.getInstance().show("兑换成功")
                                    requestUserInfo()
                                    IntegralTaskManager.getInstance().loadUserPower(null)
                                }
                                5001 -> {
                                    ToastUtils.getInstance().show("积分不足")
                                }
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?): Boolean {
                        return super.onFailure(e)
                    }

                    override fun onSubscribe(s: Subscription) {
                        super.onSubscribe(s)
                    }
                })
        }
    }

    /**
     * Turns a SKU list response into one card per goods entry, each tagged with card type 69 for
     * AppCardFactory. For example, a response with three goods gives three cards in the same
     * order. A null response or null data gives an empty list.
     */
    override fun parseData(json: String?): MutableList<CardItem> {
        val cardItems: MutableList<CardItem> = ArrayList()
        val resp = JsonUtils.getInstance().fromJson(json, RespIntegralSkuList::class.java)
        if (resp != null && resp.getData() != null) {
            for (index in resp.getData().indices) {
                cardItems.add(CardItem(69, resp.getData().get(index)))
            }
        }
        return cardItems
    }

    override fun getRequestUrl(): String = ApiPaths.URL_INTEGRAL_SKU_LIST

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> = AppCardFactory.getInstance()

    /**
     * Builds the header and keeps its task title and description views. Until this runs those
     * fields are null, and bindUserInfo silently skips the task texts.
     */
    override fun getHeaderView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_integral_header_view, null)
        val getPointsButton = view.findViewById<Button>(R.id.get_points)
        taskTitleView = view.findViewById<TextView>(com.kwad.sdk.R.id.title)
        taskDescView = view.findViewById<TextView>(R.id.desc)
        // The get-points button starts the rewarded ad flow; IntegralTaskManager ignores further
        // taps while an ad is loading or showing.
        getPointsButton.setOnClickListener { IntegralTaskManager.getInstance().startAdFlow(this) }
        return view
    }

    /**
     * Three goods per row.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 3)

    /**
     * Records the tapped goods. When a different card was selected before, the row for that card
     * is refreshed so it can redraw; for example, a previous selection of 2 and a tap on 5
     * refreshes adapter row 3 and stores 5. When listHelper is null the position is not updated,
     * but the goods still are. data must be an IntegralGoodsBean, or the cast throws.
     */
    override fun onCardItemClick(position: Int, data: Any?, itemView: AbsCardItemView?) {
        listHelper?.let { baseFlexAdapter ->
            if (selectedPosition >= 0 && selectedPosition != position) {
                // the adapter position is shifted by one because of the header view
                baseFlexAdapter.adapter?.notifyItemChanged(selectedPosition + 1)
                selectedPosition = position
            } else {
                selectedPosition = position
            }
        }
        selectedGoods = data as IntegralGoodsBean
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_back -> finish()
        }
    }

    override fun onPause() {
        super.onPause()
        viewHolder.recyclerView?.removeOnScrollListener(mOnScrollListener)
    }

    override fun onResume() {
        super.onResume()
        // Requests user info each time the screen returns, so the balance includes points earned
        // while it was hidden.
        requestUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

}
