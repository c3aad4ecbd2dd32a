/*
 * Holds per-page cache lifetimes and clear-cache flags for the home, rank, search and
 * related-video requests, read from remote configuration. loadCacheConfig is the entry point: it
 * resets every field, fills the cache times from "config.system.cache", and only then checks
 * "config.system.clearCache". That config's version is compared with the one saved in
 * PluginConfigs. When the version is new, applyClearCacheConfig raises the matching flags and
 * clears PageCacheManager once. The getters only report the current fields, so callers see zeros
 * and false until loadCacheConfig has run.
 */
package com.galvivo.utils

import android.util.Log
import com.galvivo.net.data.PageCacheConfig
import com.galvivo.net.data.PageClearCacheConfig
import e7.PluginConfigs
import okhttp3.CacheControl
import config.ConfigManager

/**
 * Every field is a plain var shared by all callers; values live for the process and are rebuilt by
 * each loadCacheConfig call.
 */
object PageCacheConfigManager {
    /** 首页接口是否清缓存 */
    private var homeCacheClearFlag = false

    /** 首页接口缓存时间，默认0不缓存 */
    private var homeCacheTime = 0L

    /**
     * 排行页缓存清除标志
     */
    private var rankCacheClearFlag = false

    /**
     * 排行页缓存时间
     */
    private var rankCacheTime = 0L

    /** 详情页推荐视频列表缓存清除标志 */
    private var detailVideoListCacheClearFlag = false

    /** 详情页推荐视频 缓存时间 */
    private var detailVideoListCacheTime = 0L

    /**
     * 搜索缓存清除标志
     */
    private var searchCacheClearFlag = false
    /** 搜索接口缓存时间 */
    private var searchCacheTime = 0L


    //强制刷新header请求头
    @JvmStatic
    fun forceNetworkHeaders(): Map<String, String> = hashMapOf(
        "Cache-Control" to CacheControl.FORCE_NETWORK.toString()
    )
    /**
     * Returns every page to no caching and no clearing, so a missing or disabled config in
     * loadCacheConfig leaves nothing over from an earlier load.
     */
    private fun resetCacheFlags() {
        homeCacheTime = 0L
        homeCacheClearFlag = false
        rankCacheTime = 0L
        rankCacheClearFlag = false
        searchCacheTime = 0L
        searchCacheClearFlag = false
        detailVideoListCacheTime = 0L
        detailVideoListCacheClearFlag = false
    }

    fun isDetailVideoListCacheClearFlag(): Boolean {
        return detailVideoListCacheClearFlag
    }

    fun getDetailVideoListCacheTime(): Long {
        return detailVideoListCacheTime
    }

    fun isHomeCacheClearFlag(): Boolean {
        return homeCacheClearFlag
    }

    fun getHomeCacheTime(): Long {
        return homeCacheTime
    }

    fun isRankCacheClearFlag(): Boolean {
        return rankCacheClearFlag
    }

    fun getRankCacheTime(): Long {
        return rankCacheTime
    }

    /**
     * Only raises flags and never lowers them. A null or disabled config changes nothing, but it
     * still logs the state and clears PageCacheManager if a flag was already true. Each key is
     * tested against cacheItem with contains, e.g. a cacheItem holding "index" and "search" sets
     * the home and search flags.
     */
    fun applyClearCacheConfig(clearCacheConfig: PageClearCacheConfig?) {
        if (clearCacheConfig?.isEnabled == true) {
            if (clearCacheConfig.cacheItem.contains("index")) {
                homeCacheClearFlag = true
            }
            if (clearCacheConfig.cacheItem.contains("rankList")) {
                rankCacheClearFlag = true
            }
            if (clearCacheConfig.cacheItem.contains("search")) {
                searchCacheClearFlag = true
            }
            if (clearCacheConfig.cacheItem.contains("relateViedo")) {
                detailVideoListCacheClearFlag = true
            }
        }
        Log.d(
            "PageCacheConfigManager",
            "homeCacheClearFlag=$homeCacheClearFlag homeCacheTime=$homeCacheTime"
        )
        Log.d(
            "PageCacheConfigManager",
            "rankCacheClearFlag=$rankCacheClearFlag rankCacheTime=$rankCacheTime"
        )
        Log.d(
            "PageCacheConfigManager",
            "searchCacheClearFlag=$searchCacheClearFlag searchCacheTime=$searchCacheTime"
        )
        Log.d(
            "PageCacheConfigManager",
            "detailVideoListCacheClearFlag=$detailVideoListCacheClearFlag detailVideoListCacheTime=$detailVideoListCacheTime"
        )
        // A single PageCacheManager.clearCache call covers all pages, whichever flag caused it.
        if (homeCacheClearFlag || rankCacheClearFlag || searchCacheClearFlag || detailVideoListCacheClearFlag) {
            PageCacheManager.clearCache()
        }
    }

    fun loadCacheConfig() {
        // Resetting first makes each call rebuild state from config alone instead of adding to the
        // previous load.
        resetCacheFlags()
        val pageCacheConfig = ConfigManager.getInstance().getConfig(
            "config.system.cache",
            PageCacheConfig::class.java, null
        )
        if (null == pageCacheConfig || !pageCacheConfig.isEnabled) {
            return
        }

        // The configured time is scaled by 1000, e.g. 300 becomes 300000L, and the same value is
        // given to every listed page.
        val cacheTime = pageCacheConfig.cacheTime * 1000L
        // A zero time returns before the clear-cache check, so no clearing happens in that case
        // either.
        if (cacheTime == 0L) return
        if (pageCacheConfig.cacheItem.contains("index")) {
            homeCacheTime = cacheTime
        }
        if (pageCacheConfig.cacheItem.contains("rankList")) {
            rankCacheTime = cacheTime
        }
        if (pageCacheConfig.cacheItem.contains("search")) {
            searchCacheTime = cacheTime
        }
        if (pageCacheConfig.cacheItem.contains("relateViedo")) {
            detailVideoListCacheTime = cacheTime
        }

        val clearCacheConfig = ConfigManager.getInstance().getConfig(
            "config.system.clearCache",
            PageClearCacheConfig::class.java, null
        )
        Log.d(
            "PageCacheConfigManager",
            "开启了清缓存 。。。= ${clearCacheConfig?.isEnabled == true} cacheTime=$cacheTime"
        )
        if (clearCacheConfig?.isEnabled != true) return
        val configData = ConfigManager.getInstance().getConfigData("config.system.clearCache")
        val lastClearCacheVersion =
            PluginConfigs.getInstance().getString("clear_cache_version", "")
        //版本可用, 执行缓存清理
        val isNeedClear = !lastClearCacheVersion.equals(configData.getVersion())
        Log.d("PageCacheConfigManager", "缓存版本可用状态：" + !isNeedClear)
        if (isNeedClear) {
            // The version is saved before clearing, so the same version does not trigger another
            // clear on later loads.
            PluginConfigs.getInstance().putString("clear_cache_version", configData.getVersion())
            Log.d("PageCacheConfigManager", "执行缓存清除 .... ")
            applyClearCacheConfig(clearCacheConfig)
        }

    }

}
