/*
 * Renders one download list entry from a DramaVideosBean. bindData stores the bean and fills the
 * name and progress text. The click handler set up in initView reads that stored bean to decide
 * between showing a toast and passing the item on through onItemClick. All view lookups go through
 * findCachedView, which keeps findViewById results in a lazily created map so each id is searched
 * only once per card.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.CommonVideoParser
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.ToastUtils
import com.llktkzhic.android.R

class DownloadVideoCardImpl(context: Context) : AbsCardItemView(context) {   
    private var videoData: DramaVideosBean? = null
    private val deleteButton: TextDrawableView?
        get() = findCachedView(com.galvivo.bird.R.id.y) as TextDrawableView?
    private val videoName: TextView?
        get() = findCachedView(com.galvivo.bird.R.id.C) as TextView?
    private val videoProgress: TextView?
        get() = findCachedView(com.galvivo.bird.R.id.D) as TextView?

    // Created on first use, so lookups also work while the base class is still being constructed
    private var views: MutableMap<Int, View>? = null

    override fun initView(view: View?) {
        // The listener reads videoData at click time, so it always sees the bean from the latest
        // bindData call, not a value captured when initView ran.
        deleteButton?.setOnClickListener {
            // A title equal to this fixed value shows a toast instead; a null videoData fails the
            // comparison and so goes to onItemClick.
            if (videoData?.title == "暂无播放源") {
                ToastUtils.getInstance().showToast("无法下载")
            } else {
                onItemClick(-1, videoData)
            }
        }
    }

    override fun bindData(item: CardItem?) {
        videoData = item?.data as DramaVideosBean?
        videoName?.text = videoData?.sourceCn
        // Shows a fixed fallback label when titleOld is null.
        videoProgress?.text = videoData?.titleOld?:"未知"
        val tag: String = CommonVideoParser.getSourceLabel(videoData?.path?:null)
        if (tag.length > 5) {
            tag.substring(0, 5)
        }
    }
    
    override fun getLayoutId(): Int = R.layout.download_video_card_impl
    
    fun findCachedView(id: Int): View? {
        val cache = views ?: LinkedHashMap<Int, View>().also { views = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            // Only non-null results are cached, so a missing id is searched again on every call.
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }
}
