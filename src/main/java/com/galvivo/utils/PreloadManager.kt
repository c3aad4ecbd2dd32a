/*
 * Keeps the home tab category list in memory and fills it from PageCacheManager or, failing that,
 * from the tag list request. fetchCateList answers at once with whatever is held. When that is
 * empty, it marks needEvent and starts a background cache load, which falls through to
 * loadCateListFromNet when the cache is empty too. Results reach waiting screens as a
 * VisibilityEvent on EventBus: true for a usable list and false for a failure. HomeDataSubscriber
 * parses the reply off the main thread, drops disabled entries through parseCateList and writes
 * the result back to the cache.
 */
package com.galvivo.utils

import android.util.Log
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.ConfigCateList
import executor.BackgroundExecutor
import l5.HttpClient
import network.RxSchedulers
import common.ListUtils
import app.event.VisibilityEvent
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription

object PreloadManager {
    private var pendingResponse: BaseResp? = null
    private var cateList: ConfigCateList? = null
    /**
     * True while a net request is in flight, so that fetchCateList does not start another cache
     * load. It is cleared by clearCateList and by the subscriber callbacks.
     */
    private var loadingFromNet: Boolean = false

    fun getCurrentCateList(): ConfigCateList? {
        return cateList
    }

    /**
     * The callback runs synchronously, and its Boolean is true only when a non-empty list was
     * already held. With false, the list arrives later through the posted VisibilityEvent.
     */
    fun fetchCateList(result: (ConfigCateList?, Boolean) -> Unit) {
        Log.d("PreloadManager", "get cate list: cateList size=${cateList?.size ?: 0}")
        val cached=cateList
        if (null == cached || cached.isEmpty()) {
            result.invoke(cateList, false)
            needEvent = true
            if (!loadingFromNet) {
                loadCateListFromCacheAsync()
            }
        } else {
            result.invoke(cateList, true)
        }
    }

    /**
     * Filters the given list in place, removing every entry whose enable() is false, and returns
     * that same object. A null list, or one left empty, is replaced by a new empty ConfigCateList.
     * E.g. three entries with one disabled return the input object holding two.
     */
    fun parseCateList(data: ConfigCateList?): ConfigCateList? {
        val newList = ConfigCateList()
        val start = System.currentTimeMillis()
        Log.d("PreloadManager", "parseCateList--------1")
        Log.d("PreloadManager", "parseCateList--------2 t=${(System.currentTimeMillis() - start)}")
        data?.apply {
            val it = iterator()
            while (it.hasNext()) {
                if (!it.next().enable()) it.remove()
            }
        }
        val result = if (data == null || ListUtils.isEmpty(data)) newList else data
        Log.d("PreloadManager", "parseCateList--------3 t=${(System.currentTimeMillis() - start)}")
        return result
    }

    /**
     * Raised by fetchCateList when it had nothing to give. Nothing here sets it back to false, so
     * later loads keep posting events.
     */
    private var needEvent = false
    fun isNeedEvent() = needEvent

    fun loadCateListFromCacheAsync() {
        BackgroundExecutor.getInstance().execute { loadCateListFromCache() }
    }

    private fun loadCateListFromCache() {
        // Runs on the background executor and overwrites cateList with whatever the cache holds,
        // including null.
        cateList = PageCacheManager.getHomeTabConfig()
        Log.d(
            "PreloadManager",
            "finish load home data from cache，needEvent=${needEvent} cateList.isNullOrEmpty=${cateList.isNullOrEmpty()}"
        )
        if (cateList.isNullOrEmpty()) {
            Log.d("PreloadManager", "cache is null or disable and get data from net ...")
            // Passing false means the net result posts an event only if needEvent is set.
            loadCateListFromNet(false)
        } else if (needEvent) {
            Log.d("PreloadManager", "send event refresh home data from cache")
            EventBus.getDefault().post(VisibilityEvent(true))
        }
    }

    /**
     * Empties the held list in place, so any caller holding the same object sees it empty; it also
     * lets a new net load be counted as not in flight.
     */
    fun clearCateList() {
        loadingFromNet=false
        cateList?.clear()
    }

    /**
     * Marked in flight before the request. onSuccess and onFailure clear the flag.
     */
    fun loadCateListFromNet(event: Boolean) {
        // Set before subscribing, so a fetchCateList during the request does not start a second
        // load.
        loadingFromNet = true
        val params = HashMap<String, String>()
        val headers = HashMap<String, String>()
        val defaultApi= HttpClient.getInstance()
        defaultApi.get("api/ex/v3/security/tag/list", params, headers)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(HomeDataSubscriber(event))
    }
    fun showPendingError() {
        // pendingResponse is the last reply handled by HomeDataSubscriber, successful or not, so
        // this repeats the security error for that reply's code.
        pendingResponse?.run { ResponseDecodeManager.showSecurityError(code) }
    }
    class HomeDataSubscriber(private val sendEvent: Boolean) :
        WeakRefSubscriber<String?>() {


        /**
         * Runs on the background executor. A getData failure leaves tList null, which
         * parseCateList turns into an empty list, so the success path still posts true and saves
         * that empty list.
         */
        private fun handleResponse(json: String?, forceEvent: Boolean) {
            val resp = BaseResp(json)
            pendingResponse = resp
            if (resp.isSuccess) {
                var tList: ConfigCateList? = null
                runCatching {
                    tList = resp.getData(ConfigCateList::class.java, true)
                }.onFailure {
                    Log.d("PreloadManager", "error load home data from net")
                }
                cateList = parseCateList(tList)
                Log.d(
                    "PreloadManager",
                    "finish load home data from net，needEvent=${needEvent}"
                )
                if (forceEvent || needEvent) {
                    Log.d("PreloadManager", "send event refresh home data from net")
                    EventBus.getDefault().post(VisibilityEvent(true))
                }
                // The cache write happens after the event is posted, so listeners can read
                // cateList before it is saved.
                PageCacheManager.saveHomeTabConfig(cateList)
            } else {
                Log.d("PreloadManager", "error load home data from net")
                if (forceEvent || needEvent) {
                    EventBus.getDefault().post(VisibilityEvent(false))
                }
                ResponseDecodeManager.showSecurityError(resp.code)
            }
        }

        /**
         * Posts a false VisibilityEvent when this request asked for events or fetchCateList is
         * waiting.
         */
        override fun onFailure(throwable: Throwable?): Boolean {
            loadingFromNet = false
            if (needEvent || sendEvent) {
                Log.d("PreloadManager", "send event show error from net")
                EventBus.getDefault().post(VisibilityEvent(false))
            }
            return super.onFailure(throwable)
        }

        override fun onSuccess(json: String?) {
            // An empty body only clears the flag; no event is posted and pendingResponse is left
            // as it was.
            if (json.isNullOrEmpty()) {
                loadingFromNet = false
                return
            }
            // Parsing is handed off and loadingFromNet is cleared straight after, before
            // handleResponse has set cateList.
            BackgroundExecutor.getInstance()
                .execute { handleResponse(json, sendEvent) }
            loadingFromNet = false
        }
        override fun onSubscribe(s: Subscription) {
            super.onSubscribe(s)
        }
    }

}
