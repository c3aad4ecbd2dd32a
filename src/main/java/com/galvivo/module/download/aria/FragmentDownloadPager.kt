/*
 * Shows a paged list of download tasks, either every task or only those of the drama passed in
 * through pagerTag. Loads run on a background thread through loadEntities and come back as
 * MessageHandler messages; handleMessage stores the list in entities and calls
 * pageLoader.loadResult, and parseData builds cards from entities instead of from its response
 * argument. Status callbacks refresh single rows by URL, while completion, resume, a new-task
 * event or a delete reload from page one. initListView registers the listeners and reads the
 * drama; onDestroy removes both listeners.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardHolder
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.download.aria.AriaDownloadHandler.AriaTaskStatus
import com.galvivo.net.data.DramaBean
import com.galvivo.utils.LayoutHelper
import com.galvivo.utils.MessageHandler
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.ToastUtils
import cards.AppCardFactory
import screen.DensityUtils
import l7.JsonUtils
import app.event.CreateDownloadTaskEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import dialog.DialogBuilder
import dialog.DialogHolder
import dialog.DialogOptions

class FragmentDownloadPager : PagerListFragment(), AriaDownloadHandler.DownloadListener, MessageHandler.MessageListener {
    /**
     * Messages sent here are handed back to handleMessage through the MessageListener interface.
     */
    private val handler = MessageHandler(this)
    /**
     * Maps a drama name to the order in which it first appeared. It is never cleared, so a name
     * keeps the index it got first across reloads.
     */
    private var indexMap: HashMap<String, Int> = HashMap()
    /**
     * Message code for a full reload from page one. REFRESH below is the code for an appended next
     * page.
     */
    private val loadedWhat = 1000
    private val pageSize = 20
    private var drama: DramaBean? = null

    private var entities: MutableList<DownloadEntity>? = null

    private val REFRESH = 1001
    /**
     * One-based page counter. loadNextPage increments it, and parseData steps it back when a page
     * comes back empty.
     */
    private var page = 1
    private var selectionMode = false
    /**
     * Stops the continue-download dialog from stacking. The dialog's onDismiss sets it back to
     * false.
     */
    private var tipShown = false

    private val hasDrama: Boolean
        get() = drama != null

    /**
     * Called from the background thread in reloadAsync. Posting to the root view moves the dialog
     * work to the UI thread, and nothing happens once the view is gone.
     */
    private fun scheduleContinueTip() {
        val root = view ?: return
        root.post {
            showContinueDownloadTip(this)
        }
    }

    /**
     * In drama mode the id is drama.id when it is positive, otherwise the first video's dramaId;
     * for example id 0 with videos[0].dramaId 37 queries drama 37. That fallback requires at least
     * one video.
     */
    private fun loadEntities(page: Int): MutableList<DownloadEntity>? {
        var entities: MutableList<DownloadEntity>? = null
        if (!hasDrama) {
            entities = AriaDownloadHandler.getInstance().getPagedTasks(page, pageSize)
        } else {
            val dramaId = drama?.id ?: 0
            val id = if (dramaId > 0) dramaId else drama!!.videos[0].dramaId
            entities = AriaDownloadHandler.getInstance().getPagedDramaTasks(page, pageSize, id)
        }

        return entities
    }

    private fun loadPageAsync(page: Int) {
        Thread {
            // The load runs off the main thread. The result reaches the list (and entities) only
            // through the handler message, on the main thread.
            handler.sendMessage(handler.obtainMessage(REFRESH, loadEntities(page)))
        }.start()
    }

    /**
     * Always loads page one. The tip check reads entities, which only changes when the loadedWhat
     * message is handled.
     */
    fun reloadAsync() {
        val fragment = this
        Thread {
            handler.sendMessage(handler.obtainMessage(loadedWhat, fragment.loadEntities(1)))
            fragment.scheduleContinueTip()
        }.start()
    }

    override fun onTaskStatusChanged(status: AriaTaskStatus?, task: DownloadTask?) {
        task?.entity?.let {
            // findPositionByUrl also swaps in the latest task entity, so the rebound row shows
            // current state.
            val pos = findPositionByUrl(it.url)
            if (pos >= 0) {
                pageLoader.adapter.notifyItemChanged(pos)
            }
        }
        // A finished task triggers a full reload rather than a single-row update.
        if (status == AriaTaskStatus.onTaskComplete) {
            reloadAsync()
        }
    }

    /**
     * Entries whose str parses to a DramaBean become type 53 cards, others type 54. In drama mode
     * each name gets an index by first appearance, so names A, B, A get 1, 2, 1.
     */
    override fun parseData(response: String?): MutableList<CardItem>? {
        val cardItems = mutableListOf<CardItem>()
        var index = 1
        entities?.forEach { entity ->
            val bean = JsonUtils.getInstance().fromJson(entity.str, DramaBean::class.java)
            if (bean != null && hasDrama) {
                var dramaIndex = indexMap[bean.name] ?: 0
                if (dramaIndex == 0) {
                    dramaIndex = index ++
                    indexMap[bean.name!!] = dramaIndex
                }
                bean.tempIndex = dramaIndex
            }
            var item: CardItem
            if (bean == null) {
                item = CardItem(54, entity, bean)
                item.setEditMode(selectionMode)
                cardItems.add(item)
            }else {
                item = CardItem(53, entity, bean)
                item.setEditMode(selectionMode)
                cardItems.add(item)
            }
        }
        // An empty page steps the counter back so the next loadNextPage asks for the same page
        // again. For example, an empty page 3 sets page to 2, and the next call asks for 3 again.
        // The counter is floored at 0.
        if (cardItems.isEmpty()) {
            page --
            if (page == -1) {
                page = 0
            }
        }
        if (hasDrama) {
            cardItems.sortWith { item1, item2 ->
                compareByEpisode(item1, item2)
            }
        }
        // The type 5 header card is added only to a non-empty first page of the full list.
        if (!hasDrama && page == 1 && cardItems.isNotEmpty()) {
            cardItems.add(0, CardItem(5, 1))
        }
        return cardItems
    }

    /**
     * Cards of the same drama sort by episode number; different dramas sort by the tempIndex set
     * in parseData. For example, B episode 2 (index 2) comes after A episode 5 (index 1).
     */
    private fun compareByEpisode(item1: CardItem, item2: CardItem): Int {
        // Expects a DramaBean with at least one video in extra; a card without one (type 54)
        // goes after those with one.
        val bean = item1.extra as DramaBean?
        val bean2 = item2.extra as DramaBean?
        if (bean == null || bean2 == null) return compareValues(bean == null, bean2 == null)
        val index1 = bean.videos[0].episode
        val index2 = bean2.videos[0].episode
        if (bean.name == bean2.name) {
            // 属于同剧的，按集排序
            return index1 - index2
        }
        // 非同剧的，按出现顺序排序
        return bean.tempIndex - bean2.tempIndex
    }

    /**
     * Change animations are turned off so the frequent notifyItemChanged calls from status updates
     * redraw rows without one.
     */
    override fun initListView() {
        EventBus.getDefault().register(this)
        val animator = viewHolder.recyclerView.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        // A DramaBean in the pager tag switches the fragment into single-drama mode for every
        // later load.
        pagerTag?.also {
            if (it.obj is DramaBean) {
                drama = it.obj as DramaBean
            }
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> {
        return AppCardFactory.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, LayoutHelper.getInstance().searchSpanCount)
    }

    override fun getLayoutId() = com.llktkzhic.android.R.layout.base_list_layout

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            // The flag passed to loadResult is true for a full reload and false for an appended
            // page.
            loadedWhat -> {
                page = 1
                entities = msg?.obj as MutableList<DownloadEntity>?
                pageLoader.loadResult(null, true)
                val tag = pagerTag
                // When the tag object is 1, the parent must be a FragmentDownloadHost, or the cast
                // throws.
                if (tag?.obj == 1) {
                    (parentFragment as FragmentDownloadHost).refreshDownloads()
                }
            }

            REFRESH -> {
                entities = msg?.obj as MutableList<DownloadEntity>?
                pageLoader.loadResult(null, false)
            }
        }
    }

    override fun loadNextPage() {
        super.loadNextPage()
        page++
        loadPageAsync(page)
    }

    /**
     * Action 1 deletes a task after confirmation. The prompt names the drama when str parses,
     * otherwise the file name.
     */
    override fun onCardAction(action: Int, data: Any?, view: AbsCardItemView?) {
        super.onCardAction(action, data, view)
        when (action) {
            1 -> {
                if (data !is DownloadEntity) {
                    return
                }
                val entity: DownloadEntity = data
                var name: String? = null;
                if(!TextUtils.isEmpty(entity.str)) {
                    val bean = JsonUtils.getInstance().fromJson(entity.str, DramaBean::class.java)
                    name = bean?.name
                }
                val dlg1 = ConfirmDialog(activity!!)
                dlg1.setTitle("删除提示")
                dlg1.setMessage("确认删除“" + (name ?: entity.fileName) + "”?")
                dlg1.setListener { confirmed ->
                    if (!confirmed) {
                        dlg1.dismiss()
                        return@setListener
                    }
                    val id = entity?.id
                        // The task is deleted at once. The toast and reload are posted one second
                        // later on this fragment's view, and both are skipped if the view is gone.
                        AriaDownloadHandler.getInstance().deleteTask(id!!)
                    //延时一秒后更新UI
                    this@FragmentDownloadPager.view?.apply {
                        postDelayed({
                            ToastUtils.getInstance().showToast("删除成功!")
                            reloadAsync()
                        }, 1000)
                    }
                    dlg1.dismiss()
                }
                dlg1.show();
            }

            else -> {}
        }
    }

    /**
     * A newly created task reloads the list from page one.
     */
    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        reloadAsync()
    }

    /**
     * Both listeners are removed, matching their registration in initListView.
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

    /**
     * Linear scan of the current data list. On a match it replaces the card's data with the
     * handler's latest entity for that URL, if one is found. It returns -1 when no card matches.
     */
    fun findPositionByUrl(url: String?): Int {
        val total = pageLoader.dataList.size
        for (i in 0 until total) {
            val item = pageLoader.dataList[i] as CardItem
            if (item.data is DownloadEntity && (item.data as DownloadEntity).url == url) {
                // 替换为最新的任务实体
                val entity = AriaDownloadHandler.getInstance().findTaskByUrl(url)
                entity?.also {
                    item.data = entity
                }
                return i
            }
        }
        return -1
    }

    /**
     * Null counts as false. The flag is stored for cards built later and applied to every existing
     * card before notifying.
     */
    fun setSelectionMode(selectionMode: Boolean?) {
        this.selectionMode = selectionMode ?: false
        val items = getDataList() ?: return
        val total = items.size
        (0 until total).forEach {
            (items[it] as CardItem).setEditMode(selectionMode ?: false)
        }
        notifyDataChanged()
    }

    fun isHeaderEnabled() = false
    fun isFooterEnabled() = false
    override fun isLoadMoreEnabled() = true
    /**
     * Data comes from loadEntities, so no request URL is used.
     */
    override fun getRequestUrl(): String {
        return ""
    }

    /**
     * Emptied in onDestroyView.
     */
    var cachedViews: MutableMap<Int, View> = mutableMapOf()
    fun clearCachedViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
    companion object {
        /**
         * Shows only in the full list, only when getTasks returns null, only with loaded entities,
         * and only if no tip is already showing.
         */
        private fun showContinueDownloadTip(pager: FragmentDownloadPager) {
            val tasks = AriaDownloadHandler.getInstance().getTasks()
            if (pager.hasDrama || tasks != null) {
                return
            }
            val entities = pager.entities
            if (entities.isNullOrEmpty() || pager.tipShown) {
                return
            }
            DialogBuilder()
                .setButtonText("继续下载")
                .setText("还有未完成任务，是否继续下载？")
                .setStyle(6)
                .setGravity(-1)
                .setKey("download_tips")
                .setMargins(
                    0, 0, 0,
                    (pager.dpUnit * 40 + DensityUtils.toPx(pager.context)).toInt()
                )
                .setCallback(object : DialogOptions.DialogCallback {
                    override fun onButtonClick(holder: DialogHolder?): Boolean {
                        // The button resumes every task through the download handler and dismisses
                        // the dialog.
                        AriaDownloadHandler.getInstance().resumeAll()
                        holder?.dismiss()
                        return true
                    }

                    override fun onDismiss() {
                        pager.tipShown = false
                    }
                })
                .build(pager.requireActivity())
                .show()
            // Set after show. onDismiss clears it, so a later reload can show the tip again.
            pager.tipShown = true
        }
    }
}
