/*
 * Sends analytics events through AnalyticsTracker.getInstance().track. Each call names one event
 * and passes a fresh HashMap of string parameters built from its arguments. Some reporters wrap
 * this work in a try block that drops any Exception thrown while building or tracking.
 * reportHomeClick, reportSearchEvent, reportPlayEvent, reportPlaySourceError and
 * reportSubscriptionEvent have no such block, so an exception thrown in any of them reaches the
 * caller.
 */
package com.galvivo.utils

import analytics.AnalyticsTracker
import com.galvivo.net.data.DramaVideosBean
import j7.KeyboardUtils

object EventReporter {

    /** Java callers write EventReporter.instance (the object itself). */
    @JvmField
    val instance: EventReporter = this

    fun reportHomeClick(name: String) {
        val map: MutableMap<String, String> = HashMap()
        map["page_click"] = name
        AnalyticsTracker.getInstance().track("home_event", map)
    }

    fun reportSearchEvent(keyword: String) {
        val map: MutableMap<String, String> = HashMap()
        map["keyword"] = keyword
        AnalyticsTracker.getInstance().track("search_event", map)
    }

    fun reportTabEvent(name: String) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["tab_name"] = name
            AnalyticsTracker.getInstance().track("tab_event", map)
        } catch (e: java.lang.Exception) {
        }
    }

    fun reportPlayEvent(
        type: String,
        name: String,
    ) {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type
        map["name"] = name
        AnalyticsTracker.getInstance().track("play_event", map)
    }

    fun reportCastEvent(
        type: String,
        name: String,
    ) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["type"] = type
            map["name"] = name
            AnalyticsTracker.getInstance().track("cast_event", map)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The status code is part of the key, not the value: code 502 with url "/api/list" sends
     * {"business-502": "/api/list"} as an api_event. reportApiCodeError uses the same event name
     * with a "code-" prefix, which is how the two kinds are told apart.
     */
    fun reportApiBusinessError(
        code: Int,
        url: String,
    ) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["business-$code"] = url
            AnalyticsTracker.getInstance().track("api_event", map)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * A null message is sent as an empty string. The version entry is the version code turned into
     * a string, and the packageName entry holds what KeyboardUtils.getAppVersionName returns; both
     * calls read the application from AppContext.
     */
    fun reportErrorLog(
        name: String,
        errorMessage: String?,
    ) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["name"] = name
            map["msg"] = errorMessage ?: ""
            map["version"] =
                KeyboardUtils
                    .getVersionCode(AppContext.getApplication()).toString()
            map["packageName"] = KeyboardUtils.getAppVersionName(AppContext.getApplication())
            AnalyticsTracker.getInstance().track("errorLog", map)
        } catch (e: Exception) {
        }
    }

    /**
     * Reports the sourceCn and title fields of the given DramaVideosBean under play_source_event.
     */
    fun reportPlaySourceError(currVideosBean: DramaVideosBean) {
        val map: MutableMap<String, String> = HashMap()
        map["error_source"] = currVideosBean.sourceCn
        map["error_title"] = currVideosBean.title
        AnalyticsTracker.getInstance().track("play_source_event", map)
    }

    /**
     * Same shape as reportApiBusinessError: code 404 with url "/x" sends {"code-404": "/x"}.
     */
    fun reportApiCodeError(
        code: Int,
        url: String,
    ) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["code-$code"] = url
            AnalyticsTracker.getInstance().track("api_event", map)
        } catch (e: Exception) {
        }
    }

    fun reportSubscriptionEvent(name: String) {
        val map: MutableMap<String, String> = HashMap()
        map["name"] = name
        AnalyticsTracker.getInstance().track("subs_event", map)
    }

    fun reportSplashEvent(type: String) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["type"] = type
            AnalyticsTracker.getInstance().track("splash_event", map)
        } catch (e: java.lang.Exception) {
        }
    }

    fun reportShareEvent(type: String, share_way: String) {
        try {
            val map: MutableMap<String, String> = HashMap()
            map["type"] = type
            map["share_way"] = share_way
            AnalyticsTracker.getInstance().track("share_event", map)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Each value is turned into text with toString, while null values stay null, which is why this
     * map allows null strings. An empty input map sends the event with no parameters.
     */
    fun reportFeedback(data: Map<String, Any?>) {
        try {
            val map: MutableMap<String, String?> = HashMap()
            for ((key, value) in data) {
                map[key] = value?.toString()
            }
            AnalyticsTracker.getInstance().track("feedback", map)
        } catch (e: java.lang.Exception) {
        }
    }
}
