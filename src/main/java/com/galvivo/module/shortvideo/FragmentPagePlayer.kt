/*
 * Runs a vertical, page-by-page feed of short videos in a RecyclerView with a PagerSnapHelper.
 * Each snap makes the card in view current, resets every visible card and stops the others. It
 * then moves the one shared BaseVideoPlayerView into the new card and records the play. Pages come
 * from the list base, which calls getRequestUrl and parseData to turn the JSON reply into cards,
 * and the next page is requested when the current card is eight items from the end. Lifecycle
 * callbacks pause and resume the shared player, the paused flag remembers whether the fragment is
 * shown, and the measured page size is kept in companion statics.
 */
package com.galvivo.module.shortvideo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import v4.EventCallback
import com.google.gson.Gson
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListFragment
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.data.RespDrama
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.utils.AppContext
import com.llktkzhic.android.R
import screen.DensityUtils
import app.event.ObjectIntEvent
import l7.GsonUtils
import app.history.CollectManager
import app.history.VideoRecordHelper
import u6.EventMessage
import l3.ScreenUtils

open class FragmentPagePlayer : BaseListFragment(), EventCallback {

    private lateinit var mShortPlayerController: ShortPlayerController
    /**
     * One player for the whole list; snapToPosition moves it into whichever card becomes current.
     */
    private var videoPlayerView: BaseVideoPlayerView? = null
    private var gson: Gson? = null

    // 是否暂停播放
    private var paused: Boolean = true

    /**
     * The card the player was last attached to; comparing it with currentCard keeps repeated snaps
     * onto the same card from reattaching the player and saving another record.
     */
    private var lastCard: SnapFullVideoCardImpl? = null
    private var currentCard: SnapFullVideoCardImpl? = null

    /**
     * Filled lazily by getCachedView and emptied in onDestroyView, so it does not keep views of a
     * destroyed layout.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_page_player
    }

    override fun initListView() {
        gson = GsonUtils.getGson()

        // Both overrides route into snapToPosition, so a fling can reach it twice for one card;
        // the lastCard check makes the second call only reset and stop cards.
        var snapHelpers: SnapHelper = object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                val view = super.findSnapView(layoutManager)
                // A slow drag ends without a fling: the card it settles on is picked up here.
                if (view != null && view != currentCard) snapToPosition(layoutManager, layoutManager!!.getPosition(view))
                return view
            }

            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int
            ): Int {
                // When no laid-out child sits at this position, snapToPosition finds no card and
                // returns without change.
                val position: Int = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                snapToPosition(layoutManager, position)
                return position
            }
        }

        viewHolder.recyclerView.setNestedScrollingEnabled(false)
        snapHelpers.attachToRecyclerView(viewHolder.recyclerView)

        videoPlayerView = object : BaseVideoPlayerView(context) {}
        videoPlayerView?.getPlayer()?.setLogLevel(3)

        mShortPlayerController = ShortPlayerController(context)
        videoPlayerView?.setCustomController(mShortPlayerController)
        videoPlayerView?.setupController(4)

        // Forwards mask taps to the current card; before the first snap there is none and the tap
        // does nothing.
        mShortPlayerController.getViewMask().setOnClickListener {
            currentCard?.also {
                it.onMaskClicked()
            }
        }

        // Posted so measured sizes are non-zero; pageHeight excludes the padding set by
        // applyWindowPadding. The first page is loaded by the list base after this method.
        view?.post {
            // Example: a measured height of 2000 with top padding 80 and bottom padding 120 gives
            // a pageHeight of 1800.
            pageWidth = getCachedView(R.id.s)!!.measuredWidth
            pageHeight = getCachedView(R.id.s)!!.measuredHeight - view!!.getPaddingBottom() - view!!.getPaddingTop()
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null while the fragment has no view; ids that are not found are not cached, so they
     * are searched again on each call.
     */
    open fun getCachedView(id: Int) : View? {
        var v = viewCache.get(id)
        if (v == null) {
            var it : View? = view ?: return null
            v = it!!.findViewById(id)
            if (v != null) {
                viewCache.put(id, v!!)
            }
        }
        return v
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    open fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Fixed paging, type and order parameters live in the URL itself, and getRequestParams adds
     * none.
     */
    override fun getRequestUrl(): String? {
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"
    }

    /**
     * A null reply, a null data object or a null list each yield an empty list; otherwise every
     * list entry becomes a CardItem of type 0, in the same order.
     */
    override fun parseData(data: String?): MutableList<CardItem> {
        val cards: MutableList<CardItem> = arrayListOf()
        val resp = gson!!.fromJson(data, RespDrama::class.java)
        resp?.let {
            if (it!!.getData() == null) {
                return cards
            }
            it!!.getData()?.getList()?.indices?.forEach { pos ->
                cards.add(CardItem(0, it!!.getData().getList()?.get(pos)))
            }
        }
        return cards
    }

    override fun getRequestParams(): MutableMap<String, String> {
        return HashMap<String, String>()
    }

    override fun getCardFactory(): CardFactory<CardItem, AbsCardItemView?> {
        return PlayerCardFactory()
    }

    open fun needEventBus(): Boolean {
        return true
    }

    override fun onEventMessage(event: EventMessage?) {

    }

    override fun onObjectIntEvent(event: ObjectIntEvent?) {

    }

    /**
     * Shows the error state for every failed load, whatever the from value.
     */
    override fun onLoadError(from: Int, error: Throwable) {
        viewHolder.stateLayout.showError()
    }


    /**
     * Marking paused keeps a later onResume from restarting playback while the fragment is hidden.
     */
    override fun onHide() {
        videoPlayerView?.pause()
        paused = true
    }

    override fun onVisible() {
        videoPlayerView?.resume()
        paused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayerView?.stop()
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            videoPlayerView?.resume()
        }
    }

    /**
     * Leaves paused unchanged, so if the fragment was visible the next onResume resumes playback.
     */
    override fun onStop() {
        super.onStop()
        videoPlayerView?.pause()
    }

    /**
     * Runs only after the first page: a 600 ms delay lets the list lay out before the card in view
     * is snapped, so the first video starts without a scroll.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        if (pageLoader.isFirstPage) {
            (viewHolder.recyclerView as RecyclerView?)?.apply {
                postDelayed({ restoreSnapPosition() }, 600)
            }
        }
    }

    /* 滚动到特定位置 */
    private fun snapToPosition(layoutManager: RecyclerView.LayoutManager?, position: Int) {
        var snapView: View? = layoutManager?.findViewByPosition(position)
        if (snapView !is SnapFullVideoCardImpl) {
            return
        }

        currentCard = snapView

        //自动滚动，暂停其他播放
        layoutManager?.apply {
            // Every laid-out child must be a SnapFullVideoCardImpl or the cast throws; each is
            // reset, and all but the current one stop playing.
            for (i in 0 until childCount) {
                (getChildAt(i) as SnapFullVideoCardImpl).run {
                    resetState()
                    if (this@run != currentCard) {
                        stopPlay()
                    }
                }
            }
        }
        // Attaching and recording happen only when the current card has changed since the last
        // snap.
        if (lastCard != currentCard) {
            snapView.attachPlayer(videoPlayerView!!)
            playDrama(snapView.getDramaBean()!!)
        }
        lastCard = currentCard

        // Loads the next page only when exactly eight items remain: with 20 items, snapping to
        // index 12 gives 20 - 12 = 8.
        if (isLoadMoreEnabled()) {
            val index = pageLoader.getDataList().indexOf(snapView.getCardItem())
            if ((pageLoader.getDataList().size - index) == 8) {
                pageLoader.loadNextPage()
            }
        }
    }

    private fun restoreSnapPosition() {
        var list = viewHolder.recyclerView as RecyclerView?
        // The card in view: FragmentPlayer may have scrolled to its start position.
        val pos = (list?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
        snapToPosition(list?.layoutManager, pos)
    }

    /**
     * Returns early without a player or bean; the URL is the first video's path and stays null
     * when there are no videos.
     */
    private fun playDrama(bean: DramaBean?) {
        val controller = videoPlayerView?.getPlayer() ?: return
        if (bean == null) return
        val video: DramaVideosBean? = bean.getVideos()?.firstOrNull()
        var url:String? = video?.getPath()?.let {
            it
        }
        // Only dramas already held by CollectManager are updated, with both positions set to zero.
        CollectManager.get(bean.getId())?.let {
            CollectManager.update(bean, url, 0F ,0F)
        }

        // Runs right after the player is attached, so position and duration are whatever the
        // player reports at that moment.
        VideoRecordHelper.saveRecordLocalAndRemote(bean, url, controller.getCurrentPosition().toFloat(), controller.getDuration().toFloat())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowPadding()
    }

    /**
     * Pads the top by the status bar height and the bottom by the navigation bar height;
     * pageHeight subtracts both.
     */
    open fun applyWindowPadding() {
        view?.setPadding(0, DensityUtils.getStatusBarHeight(AppContext.getContext()), 0, ScreenUtils.getNavigationBarHeight(activity))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Shared by every instance; whichever fragment measured last sets the values.
     */
    companion object FragmentPagePlayerStatics {
        var pageWidth : Int = 0;
        var pageHeight : Int = 0;
    }
}
