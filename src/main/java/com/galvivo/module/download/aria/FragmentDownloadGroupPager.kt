/*
 * Shows downloads grouped by drama name, one card per name with a count of its downloaded
 * entities. reloadAsync fetches the download list on a worker thread and posts msgRefresh.
 * handleMessage then asks pageLoader for a fresh result, and parseData builds the cards from the
 * stored list rather than from its string argument. Aria status callbacks refresh single rows
 * through indexOfUrl, and a finished task, a new-task EventBus event or onResume triggers a full
 * reload. Listeners registered in initListView are removed in onDestroy.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.adapter.core.CardItem
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.LayoutHelper
import com.galvivo.utils.MessageHandler
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.ToastUtils

import cards.AppCardFactory
import app.event.CreateDownloadTaskEvent
import l7.JsonUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 分组的下载
 */
class FragmentDownloadGroupPager : PagerListFragment(),
    AriaDownloadHandler.DownloadListener,
    MessageHandler.MessageListener {

    /**
     * Written by reloadAsync on its worker thread and read by parseData; while null, parsing
     * yields an empty list.
     */
    private var downloadEntities: List<DownloadEntity>? = null
    /**
     * Reset to 1 on every reload, raised by loadNextPage, and lowered when a parse yields nothing,
     * but never below 0.
     */
    private var pageNumber = 1
    /**
     * Taken from pagerTag.obj, cast to Int, in initListView.
     */
    private var startIndex = 0
    private val pageSize = 20
    private val msgRefresh = 1000

    private val handler = MessageHandler(this)
    /**
     * Maps a drama name to its 1-based group order, by first appearance in downloadEntities;
     * rebuilt on each parse.
     */
    private val indexMap = HashMap<String, Int>()
    /**
     * Maps a drama name to how many download entities carry that name; rebuilt on each parse.
     */
    private val episodeMap = HashMap<String, Int>()

    /**
     * Rebinds only the row whose entity has the task's URL. On completion it reloads everything,
     * since the grouping and counts come from the full list.
     */
    override fun onTaskStatusChanged(status: AriaDownloadHandler.AriaTaskStatus?, task: DownloadTask?) {
        task?.entity?.let { entity ->
            val index = indexOfUrl(entity.url)
            if (index >= 0) {
                pageLoader.adapter.notifyItemChanged(index)
            }
        }
        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reloadAsync()
        }
    }

    override fun initListView() {
        EventBus.getDefault().register(this)
        (viewHolder.recyclerView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        pagerTag?.let {
            startIndex = it.obj as Int
        }

        AriaDownloadHandler.getInstance().addListener(this)
    }

    fun isHeaderEnabled(): Boolean {
        return false
    }

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> {
        return AppCardFactory.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, LayoutHelper.getInstance().getSearchSpanCount())
    }

    override fun getRequestUrl(): String {
        return ""
    }

    /**
     * Entities whose JSON does not decode to a DramaBean are skipped. Example: entities A1, B1, A2
     * give card A (tempIndex 1, count 2) and card B (tempIndex 2, count 1).
     */
    override fun parseData(result: String?): MutableList<CardItem>? {
        val items = ArrayList<CardItem>()
        indexMap.clear()
        episodeMap.clear()
        var episodeIndex = 1
        downloadEntities?.forEach {
            val dramaBean = JsonUtils.getInstance().fromJson(it.getStr(), DramaBean::class.java)
            if (dramaBean != null) {
                var itemIndex: Int? = indexMap[dramaBean.name]
                if (itemIndex == null) {
                    itemIndex = 0
                }
                // Only the first entity seen for a name becomes a card, carrying that entity as
                // data and the bean as extra.
                if (itemIndex == 0) {
                    indexMap[dramaBean.name] = episodeIndex
                    dramaBean.tempIndex = episodeIndex
                    val item = CardItem(59, it, dramaBean)
                    item.setChecked(false)
                    items.add(item)
                    episodeIndex++
                }
                // Every decoded entity counts toward its name, including those that got no card.
                val count = (episodeMap[dramaBean.name] ?: 0) + 1
                episodeMap[dramaBean.name] = count
            }
        }
        // Counts are assigned after the loop because a name's total is known only once all
        // entities have been seen.
        items.filter { it.extra is DramaBean }.forEach {
            val dramaBean = it.extra as DramaBean
            it.count = episodeMap[dramaBean.name] ?: 0
        }

        if (items.isEmpty()) {
            pageNumber--
            if (pageNumber == -1) pageNumber = 0
        }
        // Orders cards by first appearance of their name, through tempIndex.
        items.sortWith { item1, item2 ->
            compareByEpisode(item1, item2)
        }
        return items
    }

    /**
     * Cards with the same name compare by the episode of their first video; otherwise they compare
     * by tempIndex. Each bean needs at least one video, or indexing videos[0] throws.
     */
    private fun compareByEpisode(o1: CardItem, o2: CardItem): Int {
        val dramaBean1 = o1.getExtra() as DramaBean
        val video1: DramaVideosBean = dramaBean1.videos[0]
        val dramaBean2 = o2.getExtra() as DramaBean
        val video2: DramaVideosBean = dramaBean2.videos[0]
        val index1: Int
        val index2: Int
        if (dramaBean1.name == dramaBean2.name) {
            index1 = video1.episode
            index2 = video2.episode
        } else {
            index1 = dramaBean1.tempIndex
            index2 = dramaBean2.tempIndex
        }
        return index1 - index2
    }

    override fun onCardAction(action: Int, entity: Any?, itemView: AbsCardItemView?) {
        super.onCardAction(action, entity, itemView)
        // Action 1 asks to confirm a delete. The prompt uses the drama name decoded from the
        // entity's JSON and falls back to the file name when no name is found.
        if (action == 1) {
            val downloadEntity = entity as DownloadEntity?
            var name: String? = null
            val str = downloadEntity?.getStr()
            if (!TextUtils.isEmpty(str)) {
                val dramaBean = JsonUtils.getInstance().fromJson(str, DramaBean::class.java)
                name = dramaBean?.name
            }
            var message = "确认删除“$name”?"
            if (name == null) {
                message = "确认删除“${downloadEntity?.getFileName()}”?"
            }
            val dialog = ConfirmDialog(activity!!)
            dialog.setTitle("删除提示")
            dialog.setMessage(message)
            dialog.setListener { ok ->
                if (ok && downloadEntity != null) {
                    AriaDownloadHandler.getInstance().deleteTask(downloadEntity.getId())
                    // The toast and reload run 1000 ms after the delete; they are skipped if the
                    // fragment has no view.
                    view?.postDelayed({
                        ToastUtils.getInstance().showToast("删除成功!")
                        reloadAsync()
                    }, 1000)
                }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun handleMessage(message: Message?) {
        // msgRefresh loads with true and 1001 with false. When pagerTag.obj is 1, the parent must
        // be a FragmentDownloadHost, or the cast throws.
        when (message?.what) {
            msgRefresh -> {
                //刷新
                pageLoader.loadResult(null, true)
                if (pagerTag?.obj == 1) {
                    val hostFragment = parentFragment as FragmentDownloadHost
                    hostFragment.refreshDownloads()
                }
            }
            1001 -> {
                pageLoader.loadResult(null, false)
            }
        }
    }

    /**
     * 根据下载地址查找列表中的位置，找到时替换为最新的下载实体
     * @param url String
     */
    fun indexOfUrl(url: String?): Int {
        // Scans linearly, and every item's data must be a DownloadEntity. On the first match it
        // swaps in the current entity from Aria, so the rebind shows live progress.
        pageLoader.dataList.forEachIndexed { i, cardItem ->
            if ((cardItem.data as DownloadEntity).getUrl() == url) {
                //新版本，替换原来的
                AriaDownloadHandler.getInstance().getDownloadEntity(url)?.let { entity ->
                    pageLoader.dataList.get(i).data = entity
                }
                return i
            }
        }
        return -1
    }

    fun reloadAsync() {
        // The list is handed back through a message instead of being applied from this worker
        // thread.
        Thread {
            pageNumber = 1
            downloadEntities = AriaDownloadHandler.getInstance().getDownloadList()
            handler.sendEmptyMessage(msgRefresh)
        }.start()
    }

    /**
     * A newly created download task triggers a full reload.
     */
    @Subscribe
    fun onCreateDownloadTaskEvent(e: CreateDownloadTaskEvent) {
        reloadAsync()
    }

    override fun loadNextPage() {
        super.loadNextPage()
        pageNumber++
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun getLayoutId() = com.llktkzhic.android.R.layout.base_list_layout

    override fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Both listeners are removed so no callbacks arrive after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        reloadAsync()
    }

    fun isFooterEnabled(): Boolean {
        return false
    }

    companion object {

    }
}
