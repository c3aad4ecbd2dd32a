/*
 * Runs a full-screen bottom dialog that lists one drama's episodes from a chosen source in a
 * 4-column grid, so the user can pick episodes and queue them for download. initViews starts a
 * background thread (loadSourceData) that marks episodes already in the download tasks, chooses
 * the source and then posts message 1001; handleMessage then refreshes the list, and createItems
 * turns videoList into cards. Submitting gathers the checked cards and may show a reward ad first.
 * startDownload then has VideoParser resolve the URLs, and enqueueDownloads queues each task and
 * posts message 1000 for progress. onQueueFinished runs on the main thread and either opens the
 * cached-video list or shows an error toast. setDramaAndSource must be called before the dialog is
 * shown, because updateHeader dereferences dramaBean with !!.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListDialog
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.module.FragmentTaskCenter
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.DramaUtils
import com.galvivo.utils.MessageHandler
import com.galvivo.utils.PlaybackHelper
import com.galvivo.utils.VideoParser
import com.galvivo.views.popmenu.PopMenuItemAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.ToastUtils
import com.huijin.ads.enity.AdsResourceEnum
import com.llktkzhic.android.R
import ads.AdEventAdapter
import ads2.MaxAdsManager
import adloaders.AdManager
import cards.AppCardFactory
import download.DownloadTaskInfo
import k7.AppExecutors
import l7.JsonUtils
import java.util.Collections

class DialogDownloadEpisodeSelector(context: Context) : BaseListDialog(context, R.style.BottomStyle), View.OnClickListener, MessageHandler.MessageListener {
    // 添加一个标志，记录是否已经加载了下载信息
    private var hasLoadedDownloads = false

    private var progressMsg: TextView? = null
    /**
     * Carries messages from the loading thread and from the enqueue loop into handleMessage.
     */
    private var messageHandler: MessageHandler? = null
    private var dramaBean: DramaBean? = null

    /**
     * Episodes of the current source. It stays null until loadSourceData finds a matching source,
     * and createItems reads it.
     */
    private var videoList: List<DramaVideosBean>? = null

    /**
     * 当前播放源
     */
    private var sourceName: String = ""

    /**
     * 当前是否正序
     */
    private var sortAscending = true

    /**
     * Filled only on the first load, in the order of videoSourceData, and used as the items of the
     * source pop-up menu.
     */
    private var sourceNames = ArrayList<String>()

    private var gridLayoutManager: GridLayoutManager? = null

    override fun initViews() {
        // The full-screen window makes the layout_root_content area cover the screen, so a tap
        // outside the panel reaches onClick and dismisses the dialog.
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        messageHandler = MessageHandler(this)
        progressMsg = findViewById(R.id.tv_progress_msg)
        findViewById<View>(R.id.layout_root_content).setOnClickListener(this)
        findViewById<View>(R.id.btn_sort).setOnClickListener(this)
        findViewById<View>(R.id.iv_sort).setOnClickListener(this)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_submit).setOnClickListener(this)
        findViewById<View>(R.id.tv_btn_all).setOnClickListener(this)
        findViewById<View>(R.id.tv_source).setOnClickListener(this)

        startLoadingData()

        updateHeader()
        //初始非全选
        findViewById<TextView>(R.id.tv_btn_all).isSelected = false
        // With the flag false, every selectable card is unchecked and the button label becomes 全选.
        toggleSelectAll()
        updateSubmitButton()
        setOnDismissListener { di -> onDismissed(di) }
    }

    override fun createItems(nextPageUrl: String?): List<CardItem> {
        val items: MutableList<CardItem> = ArrayList()
        // Before loading finishes, the list is built empty.
        if (videoList == null) return items
        for (data in videoList!!) {
            val cardItem = CardItem(55, data)
            cardItem.dramaBean = dramaBean
            items.add(cardItem)
            //已下载的不可再选
            cardItem.isSelectable = !data.isHasDownload
        }
        return items
    }

    private fun startLoadingData() {
        findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
        // Loading runs on a plain thread; its result returns through message 1001.
        Thread { loadSourceData() }.start()
    }


    override fun getCardFactory(): CardFactory<*, *> {
        return AppCardFactory.getInstance()
    }

    /**
     * Paging is off and the page size is large, so all episodes load as one page.
     */
    override fun getPageSize(): Int = 10000

    override fun getRequestUrl(): String = "-"


    override fun isPagingEnabled(): Boolean = false

    override fun isRefreshable(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_download_episode_selector

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (gridLayoutManager == null) {
            // Created once and reused on later calls.
            gridLayoutManager = GridLayoutManager(context, 4)
        }
        return gridLayoutManager!!
    }

    override fun handleMessage(msg: Message?) {
        // Message 1000 carries (zero-based index, selected count); with 3 selected episodes the
        // label shows 0/3, then 1/3, then 2/3.
        if (msg != null && msg.what == 1000) {
            val pair = msg.obj as Pair<*, *>
            progressMsg!!.text = String.format(
                "加入下载列表  %d/%d", pair.first, pair.second
            )
        } else if (msg != null && msg.what == 1001) {
            // Message 1001 arrives after loadSourceData has set videoList, so the refresh shows
            // the new source's episodes.
            mListHelper.refresh(null, true)
            updateSubmitButton()
        }
    }

    /**
     * 选中状态变化时更新提交按钮
     */
    override fun onItemEvent(eventType: Int, data: Any?, view: AbsCardItemView?) {
        super.onItemEvent(eventType, data, view)
        if (eventType == 1) {
            // Recounts the checked cards so the submit button's enabled state follows the
            // selection.
            updateSubmitButton()
        }
    }

    private fun startDownload(checkList: List<DramaVideosBean>) {
        // The root area dismisses the dialog on click; disabling it stops a stray tap from closing
        // the dialog while parsing and queueing run.
        findViewById<RelativeLayout>(R.id.layout_root_content).isEnabled = false
        VideoParser.runParseTasksAsync(
            checkList
        ) { videoBeans -> enqueueDownloads(checkList, videoBeans) }
    }

    private fun onQueueFinished(videoBeans: ArrayList<DownloadTaskInfo>?) {
        findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
        // On a null or empty result the dialog stays open, with its content shown again and a
        // toast asking the user to switch source.
        if (videoBeans == null || videoBeans.isEmpty()) {
            Toast.makeText(
                context, "下载出错了，请切换播放源再试！",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            PlaybackHelper.openCacheVideoList(context)
            dismiss()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_sort || id == R.id.iv_sort) {
            // The button is disabled while the list is reversed, so a repeated tap can't
            // interleave.
            v?.isEnabled = false
            sortAscending = !sortAscending
            val view: TextView? = findViewById(R.id.btn_sort)
            view?.let { it.text = (if (sortAscending) "升序" else "降序") }
            val imageView: ImageView? = findViewById(R.id.iv_sort)
            imageView?.let { it.setImageResource(if (sortAscending) R.mipmap.icon_sort_up else R.mipmap.icon_sort_down) }
            val data = mListHelper.data
            // Sorting only reverses the current order: episodes 1, 2, 3, 4 become 4, 3, 2, 1.
            Collections.reverse(data)
            mListHelper.adapter.notifyDataSetChanged()
            v?.isEnabled = true
        } else if (id == R.id.iv_close || id == R.id.layout_root_content) {
            dismiss()
        } else if (id == R.id.btn_submit) {
            // A selected submit button opens the task center; otherwise the checked episodes are
            // submitted.
            if (findViewById<Button>(R.id.btn_submit).isSelected) {
                FragmentTaskCenter.start(context)
            } else {
                submitSelection()
            }
        } else if (id == R.id.tv_btn_all) {
            //全选特殊处理
            findViewById<TextView>(R.id.tv_btn_all).isSelected =
                !findViewById<TextView>(R.id.tv_btn_all).isSelected
            // Flips the flag first, then applies it to every selectable card.
            toggleSelectAll()
        } else if (id == R.id.tv_source) {
            val popMenuManager = PopMenuManager.Factory.getInstance()
            val x = mDp * 8
            val popMenuView: PopMenuView<String> = SourceMenu(context)
            val itemAdapter: PopMenuItemAdapter<String> = object : PopMenuItemAdapter<String>() {
                override fun getItemView(): View {
                    return LayoutInflater.from(this@DialogDownloadEpisodeSelector.context)
                        .inflate(R.layout.download_episode_menu_selector_layout_item, null)
                }

                override fun bindView(itemView: View, data: String, position: Int) {
                    val name = itemView.findViewById<TextView>(R.id.tv_name)
                    name.text = data
                    itemView.findViewById<View>(R.id.view_line).visibility =
                        if (position == (items?.size ?: 1) - 1) View.GONE else View.VISIBLE
                }

                override fun onItemClick(view: View, data: String, position: Int) {
                    // Choosing a source reloads its episodes; hasLoadedDownloads keeps the task
                    // scan from running again.
                    sourceName = data
                    startLoadingData()
                    updateHeader()
                }
            }
            itemAdapter.setItems(sourceNames)
            popMenuManager.show(
                v!!,
                0,
                x,
                Gravity.BOTTOM,
                popMenuView,
                itemAdapter
            )
        }
    }

    private fun enqueueDownloads(
        dramaVideos: List<DramaVideosBean>,
        videoBeans: ArrayList<DownloadTaskInfo>
    ) {
        for (i in videoBeans.indices) {
            val videoBean = videoBeans[i]
            // markDownloaded later parses each task's stored string as a DramaBean and matches its
            // first video by path.
            AriaDownloadHandler.getInstance().enqueue(
                videoBean.playUrl,
                dramaBean!!.name,
                DramaUtils.encodeSingleVideoDrama(dramaBean, videoBean.videoBean),
                videoBean.videoBean.path
            )
            val msg = Message.obtain()
            msg.what = 1000
            // The total is the number of episodes selected, not the number parsed; with 5 selected
            // and 4 parsed, the last message reads 3/5.
            msg.obj = Pair(i, dramaVideos.size)
            messageHandler!!.sendMessage(msg)
        }
        // The finishing step touches views and can dismiss the dialog, so it is moved to the main
        // thread.
        AppExecutors.getInstance().runOnMainThread { onQueueFinished(videoBeans) }
    }

    private fun loadSourceData() {
        val drama = dramaBean
        if (drama != null) {
            // Runs on the loading thread before the list is built, so isHasDownload is set when
            // createItems reads it.
            markDownloaded(drama)
            // Read before the loop, so only the first load fills sourceNames and later source
            // switches don't add duplicates.
            val isEmpty = sourceNames.isEmpty()
            for (data in drama.videoSourceData) {
                if (TextUtils.isEmpty(sourceName)) {
                    // An empty sourceName (for example, when no source bean was given) takes the
                    // first source's name.
                    sourceName = data.sourceName
                }
                if (isEmpty) {
                    sourceNames.add(data.sourceName)
                }
                if (data.sourceName == sourceName) {
                    // If two sources share a name, the later one's list wins.
                    videoList = data.videoList
                }
            }
        }
        // Sent even when dramaBean is null, so handleMessage still refreshes the list.
        messageHandler!!.sendEmptyMessage(1001)
    }

    private fun markDownloaded(bean: DramaBean) {
        // 只执行一次下载信息加载和标记
        if (hasLoadedDownloads) return

        // Completed tasks are added only when the running list isn't null; with a null running
        // list, nothing is marked.
        val tasks = AriaDownloadHandler.getInstance().getRunningTasks()
        if (tasks != null) {
            val completedTasks = AriaDownloadHandler.getInstance().getCompletedTasks()
            if (completedTasks != null) {
                tasks.addAll(completedTasks)
            }
        }
        if (tasks != null && !tasks.isEmpty()) {
            for (task in tasks) {
                val model = JsonUtils.getInstance().fromJson(task.getStr(), DramaBean::class.java)
                val taskVideo = model.videos[0]
                for (video in bean.videos) {
                    // Paths are compared, and matching stops at the first episode with that path.
                    if (taskVideo.path == video.path) {
                        video.isHasDownload = true
                        break
                    }
                }
            }
        }
        // 标记为已加载
        hasLoadedDownloads = true
    }

    private fun findActivity(): Activity? {
        // Unwraps only one ContextThemeWrapper level; deeper wrappers give null, and the download
        // then starts without an ad.
        if (context is Activity) {
            return context as Activity
        } else if (context is ContextThemeWrapper) {
            val baseContext = (context as ContextThemeWrapper).baseContext
            if (baseContext is Activity) {
                return baseContext
            }
        }
        return null
    }

    /**
     * 全选/全不选
     */
    private fun toggleSelectAll() {
        for ((_, value) in mListHelper.data.withIndex()) {
            val item = value as CardItem
            // Downloaded cards keep their current checked state.
            if (item.isSelectable) {
                item.isChecked = findViewById<TextView>(R.id.tv_btn_all).isSelected
            }
        }
        findViewById<TextView>(R.id.tv_btn_all).text =
            if (findViewById<TextView>(R.id.tv_btn_all).isSelected) "全不选" else "全选"
        mListHelper.adapter.notifyDataSetChanged()
        updateSubmitButton()
    }

    /**
     * 更新顶部标题和排序按钮
     */
    private fun updateHeader() {
        val view: TextView? = findViewById(R.id.btn_sort)
        view?.let { it.text = if (sortAscending) "升序" else "降序" }
        val imageView: ImageView? = findViewById(R.id.iv_sort)
        imageView?.let { it.setImageResource(if (sortAscending) R.mipmap.icon_sort_up else R.mipmap.icon_sort_down) }
        findViewById<TextDrawableView>(R.id.tv_source).text = sourceName
        findViewById<TextView>(R.id.tv_source_title).text = "下载《" + dramaBean!!.name + "》"
    }

    /**
     * 更新提交按钮文本
     */
    private fun updateSubmitButton() {
        val data = mListHelper.data
        // Enables submit as soon as any card is checked.
        val anyChecked = data.any { (it as CardItem).isChecked }
        if (!anyChecked) {
            findViewById<Button>(R.id.btn_submit).text = "请选择后下载"
            findViewById<Button>(R.id.btn_submit).isEnabled = false
            findViewById<Button>(R.id.btn_submit).isSelected = false
        } else {
            findViewById<Button>(R.id.btn_submit).text = "加入下载"
            findViewById<Button>(R.id.btn_submit).isEnabled = true
            findViewById<Button>(R.id.btn_submit).isSelected = false
        }
    }

    /**
     * 提交选中的项
     */
    private fun submitSelection() {
        val data: List<CardItem> = mListHelper.data
        val checkList = ArrayList<DramaVideosBean>()
        for ((_, value) in data.withIndex()) {
            val item = value as CardItem
            if (item.isChecked) {
                // The checked episodes follow the list's current order, so after a reverse they
                // are submitted from last to first.
                checkList.add(item.data as DramaVideosBean)
            }
        }
        if (checkList.isEmpty()) {
            findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
            ToastUtils.show("您还未选择下载集数！")
            return
        }

        // 更新提交按钮状态
        updateSubmitButton()

        // 尝试获取Activity以显示广告
        val activity = findActivity()
        // The reward ad needs an Activity; without one, the download starts at once.
        if (activity != null) {
            // 显示加载中状态
            findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()

            // 加载或显示广告，成功时在回调中开始下载
            if (MaxAdsManager.getInstance().loadOrShowDownloadRewardAd(activity)) {
                // The listener is set after loadOrShowDownloadRewardAd returns true; a false
                // result starts the download at once.
                AdManager.getInstance().setAdEventListener(object : AdEventAdapter() {
                    override fun onAdTriggered(eventName: String?, resource: AdsResourceEnum?) {
                        super.onAdTriggered(eventName, resource)
                        // Hides the loading state while the ad is on screen.
                        findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
                    }

                    override fun onAdShown(
                        manager: MediationBaseManager?,
                        resource: AdsResourceEnum?,
                        success: Boolean
                    ) {
                        super.onAdShown(manager, resource, success)
                        // Starts the download after the ad whatever the success flag says, showing
                        // loading again for the parsing step.
                        findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
                        startDownload(checkList)
                    }

                    // An ad that cannot show downloads as if there were none, not loading for good.
                    override fun onAdError(adError: CSJAdError?, message: String?, slot: AdsResourceEnum?) {
                        startDownload(checkList)
                    }

                    override fun onAdErrorWithFlag(adError: CSJAdError?, message: String?, slot: AdsResourceEnum?, isTry: Boolean) {
                        // Treated like onAdError, so the download still starts.
                        startDownload(checkList)
                    }
                })
            } else {
                startDownload(checkList)
            }
        } else {
            // 没有Activity，直接进行下载
            findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
            startDownload(checkList)
        }
    }

    /**
     * Clearing the shared ad listener stops a later ad event from starting a download for this
     * closed dialog.
     */
    private fun onDismissed(dialog: DialogInterface) {
        //取消监听
        AdManager.getInstance().setAdEventListener(null)
    }

    fun setDramaAndSource(drama: DramaBean?, bean: DramaVideosBean?) {
        dramaBean = drama
        // A null source bean leaves sourceName empty, so loadSourceData picks the first source.
        sourceName = bean?.sourceCn.orEmpty()
    }

    /**
     * Supplies only the pop-up's container layout; the rows come from the item adapter in onClick.
     */
    protected class SourceMenu(context: Context) : PopMenuView<String>(context) {
        override fun getItemLayoutId(): Int {
            return R.layout.download_episode_menu_selector_layout
        }
    }

    companion object {
        @JvmStatic
        fun showDialog(context: Context?, dramaBean: DramaBean?, sourceBean: DramaVideosBean?) {
            // A null context shows no dialog.
            if (context == null) return
            if (context is Activity) {
                // 开始预加载广告
                val activity = context
                // The reward ad is preloaded only when the context itself is an Activity.
                MaxAdsManager.getInstance().preloadDownloadReward(activity)
            }

            val dialog = DialogDownloadEpisodeSelector(context)
            // Must come before show, because setup reads dramaBean and sourceName.
            dialog.setDramaAndSource(dramaBean, sourceBean)
            dialog.show()
        }
    }
}
