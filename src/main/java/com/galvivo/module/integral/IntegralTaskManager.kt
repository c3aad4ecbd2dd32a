/*
 * Runs the points tasks that the points center starts. It shows the rewarded ad, reports the
 * current task to the server once the reward is verified, and reloads the user's rights list. One
 * shared instance keeps the task id set by the center screen, along with flags that drop repeated
 * ad taps and show the no-video toast at most once. loadUserPower races the rights request against
 * a three-second timer, and a shared BooleanRef ensures the caller's callback is answered only
 * once by whichever finishes first.
 */
package com.galvivo.module.integral

import android.app.Activity
import android.os.Handler

import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.galvivo.net.data.BaseResp
import com.galvivo.net.data.IntegralTaskListBean
import com.galvivo.net.data.RespIntegralUserPowerList
import com.galvivo.utils.WeakRefSubscriber
import com.galvivo.views.widgets.ToastUtils
import com.huijin.ads.enity.AdsResourceEnum

import ads.AdEventAdapter
import ads2.MaxAdsManager

import kotlin.jvm.internal.Ref

import l5.HttpClient
import network.RxSchedulers

import l7.JsonUtils

import rights.RightsManager

import logging.Logger

import api.ApiPaths

import tracking.Tracker

import org.reactivestreams.Subscription

class IntegralTaskManager {

    companion object {
        private var instance: IntegralTaskManager? = null
        private val tag: String = "IntegralTaskManager"

        /**
         * Creates the single instance on first call; the lock keeps two threads from each building
         * one. Every caller therefore shares the task id and flags.
         */
        @Synchronized
        fun getInstance(): IntegralTaskManager {
            if (instance == null) {
                instance = IntegralTaskManager()
            }
            return instance!!
        }
    }

    /**
     * Id sent by reportTaskCompleted; it stays 0 until setTaskId is called.
     */
    private var taskId: Int = 0
    private var taskList: List<IntegralTaskListBean?> = ArrayList()
    /**
     * Set on the first ad error and never cleared in this class, so the no-video toast shows at
     * most once per instance.
     */
    private var noVideoTipShown = false
    /**
     * True from startAdFlow until the ad triggers or either error callback arrives.
     */
    private var adStarted = false

    interface TaskCallback {
        fun onComplete()
    }

    private fun showNoVideoToast() {
        if (!noVideoTipShown) {
            noVideoTipShown = true
            ToastUtils.getInstance().show("暂无视频")
        }
    }

    fun startAdFlow(activity: Activity) {
        // ignore repeated taps while an ad is already being loaded or shown
        if (adStarted) {
            return
        }
        adStarted = true
        MaxAdsManager.getInstance().loadOrShowPointsCenterAd(activity, object : AdEventAdapter() {
            override fun onAdTriggered(adId: String?, resourceEnum: AdsResourceEnum?) {
                adStarted = false
            }

            override fun onAdErrorWithFlag(error: CSJAdError?, adId: String?, resourceEnum: AdsResourceEnum?, fallbackLoaded: Boolean) {
                adStarted = false
                showNoVideoToast()
            }

            override fun onAdError(error: CSJAdError?, adId: String?, resourceEnum: AdsResourceEnum?) {
                adStarted = false
                showNoVideoToast()
            }

            override fun onAdRewardVerify(manager: MediationBaseManager?, resourceEnum: AdsResourceEnum?, rewardVerify: Boolean) {
                // Reports the taskId last set by setTaskId, once the reward is verified. That id is 0
                // if no task list has been bound yet.
                if (rewardVerify) {
                    reportTaskCompleted()
                }
            }
        })
    }

    fun setTaskId(id: Int) {
        taskId = id
    }

    /**
     * Loads the user's rights and calls the callback exactly once. If RightsManager already holds
     * rights, the callback is answered right away and the flag is set, so the response and the
     * timer do not answer it again; the list is still fetched from the server. Otherwise success,
     * failure or the three-second timer answers it, whichever comes first. For example, a response
     * at five seconds still updates RightsManager, but the timer has already answered at three
     * seconds.
     */
    fun loadUserPower(callback: TaskCallback?) {
        val isSuccess = Ref.BooleanRef()
        if (!RightsManager.getInstance().myRightsTypeList.isEmpty()) {
            if (RightsManager.getInstance().myRightsTypeList.size > 0) {
                isSuccess.element = true
                if (callback != null) {
                    callback.onComplete()
                }
            }
        }
        val map = HashMap<String, String>()
        map["task_id"] = "1"
        val db = HttpClient.getInstance()
        db.post(ApiPaths.URL_USER_POWER_LIST, HashMap(), HashMap())
            .compose(RxSchedulers.applySchedulers())
            .subscribe(UserPowerSubscriber(isSuccess, callback))
        // answer the callback anyway if the request has not finished within three seconds
        val handler = Handler()
        handler.postDelayed(Runnable {
            onPowerTimeout(isSuccess, callback)
        }, 3000)
    }

    /**
     * Posts the current taskId as task_id; a successful reply is only logged, and nothing is
     * retried.
     */
    fun reportTaskCompleted() {
        val params = HashMap<String, String>()
        params["task_id"] = taskId.toString()
        HttpClient.getInstance().post(ApiPaths.URL_REPORT, HashMap(), params)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(ReportSubscriber())
    }

    class ReportSubscriber : WeakRefSubscriber<String>() {
        override fun onSuccess(json: String?) {
            runCatching {
                if (BaseResp(json).isSuccess) {
                    Tracker.log("task", "report success")
                }
            }
        }

        override fun onFailure(e: Throwable?): Boolean = super.onFailure(e)

        override fun onSubscribe(s: Subscription) {
            super.onSubscribe(s)
        }
    }

    /**
     * Stores the fetched rights in RightsManager even when the timer has already answered the
     * callback.
     */
    private class UserPowerSubscriber(private val isSuccess: Ref.BooleanRef, private val callback: TaskCallback?) : WeakRefSubscriber<String>() {
        override fun onSuccess(json: String?) {
            runCatching {
                val resp = JsonUtils.getInstance().fromJson<RespIntegralUserPowerList>(json, RespIntegralUserPowerList::class.java)
                if (resp != null) {
                    val data = resp.getData()
                    if (data != null) {
                        Logger.log(*arrayOf(tag, "getUserPowerList success " + data.getList()))
                        RightsManager.getInstance().setRightsTypeList(data.getList())
                    }
                }
            }
            // Done outside runCatching, so malformed JSON still completes the caller.
            if (!isSuccess.element && callback != null) {
                callback.onComplete()
            }
            isSuccess.element = true
        }

        /**
         * A failed request also counts as the answer, so the callback runs without waiting for the
         * timer.
         */
        override fun onFailure(e: Throwable?): Boolean {
            Logger.log(*arrayOf<Any?>(
                tag,
                "getUserPowerList Failure"
            ))
            if (!isSuccess.element && callback != null) {
                callback.onComplete()
            }
            isSuccess.element = true
            return super.onFailure(e)
        }

        override fun onSubscribe(s: Subscription) {
            super.onSubscribe(s)
        }
    }

    /**
     * Sets isSuccess, so a response that arrives after the timeout does not answer the callback
     * again.
     */
    private fun onPowerTimeout(isSuccess: Ref.BooleanRef, callback: TaskCallback?) {
        if (!isSuccess.element) {
            isSuccess.element = true
            Logger.log(*arrayOf<Any?>(
                tag,
                "getUserPowerList Three seconds Failure"
            ))
            if (callback != null) {
                callback.onComplete()
            }
        }
    }
}
