/*
 * Shows a preset list of dramas in the same snapping pager instead of fetching pages. It builds
 * its cards from the companion dramaList in local mode, scrolls to scrollPosition, shows the
 * activity's title extra and finishes the activity from its back view. It turns off load more,
 * event bus use and window padding, and keeps its own view cache in place of the inherited one.
 */
package com.galvivo.module.shortvideo

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.adapter.core.CardItem
import com.galvivo.net.data.DramaBean
import com.llktkzhic.android.R

class FragmentPlayer : FragmentPagePlayer() {

   /**
    * Read when the list is built and scrolled, so both must be set before initListView runs; a
    * null dramaList gives an empty list.
    */
   companion object FragmentPlayerCompanion {
        var scrollPosition = 0

        var dramaList: ArrayList<DramaBean>? = null
    }

    override fun getRequestUrl(): Nothing? {
        return null
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player
    }

    override fun initListView() {
        super.initListView()

        val titleView = getCachedView(R.id.H) as TextView?
        titleView?.apply {
            // A missing title extra sets null text.
            text = this@FragmentPlayer.activity?.intent?.getStringExtra("title")
        }

        var backBtn = getCachedView(R.id.m) as LinearLayout?
        backBtn?.setOnClickListener {
            activity?.finish()
        }

        // Queued after the post in super.initListView, so these unpadded sizes overwrite the
        // padded ones; with no padding applied, both give the same height.
        view?.post {
            pageWidth = getCachedView(R.id.s)!!.measuredWidth
            pageHeight = getCachedView(R.id.s)!!.measuredHeight
        }
        // Set before the list base loads page 1, so page 1 is built from dramaList rather than a
        // request.
        pageLoader.setLocalMode(true)

        (viewHolder.recyclerView as RecyclerView?)?.post {
            // Posted so the scroll runs once the list is attached; restoreSnapPosition later snaps
            // to the item this leaves in view.
            scrollPosition?.let {
                (viewHolder.recyclerView as RecyclerView?)?.apply {
                    scrollToPosition(it)
                }
            }
        }
    }

    override fun applyWindowPadding() {

    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun needEventBus(): Boolean {
        return false
    }

    /**
     * Each drama becomes a CardItem of type 0 with isChecked cleared, in list order.
     */
    override fun parseData(data: String?): MutableList<CardItem> {
        var cards: MutableList<CardItem> = arrayListOf<CardItem>()
        dramaList?.let {
            for (pos in it.indices) {
                var item = CardItem(0, it!!.get(pos))
                item.isChecked = false
                cards.add(item)
            }
        }

        return cards
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

   override fun clearViewCache() {
       ownViewCache.clear()
    }

    val ownViewCache = mutableMapOf<Int, View?>()

    /**
     * Uses ownViewCache for lookups and clearing, so the inherited viewCache stays empty here.
     */
    override fun getCachedView(id: Int) : View? {
       var v = ownViewCache.get(id)
       if (v == null) {
           var it : View? = view ?: return null
           v = it!!.findViewById(id)
           if (v != null) {
               ownViewCache.put(id, v!!)
           }
       }
       return v
   }
}
