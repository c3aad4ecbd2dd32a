/*
 * Each public get method first checks that its group's cache time is above zero, then asks
 * isCacheValid whether the entry is fresh, and only then reads storage; otherwise it returns its
 * empty default. Each save method runs the same enabled check, skips null input, and writes the
 * current time to the time key and the data to the data key. Page keys are a group prefix plus an
 * index, so isCacheValid picks the group, and with it the cache time, by prefix. clearCache zeroes
 * the time keys of flagged groups, so the next online read treats those entries as stale.
 */
package com.galvivo.utils

import android.util.Log
import cache.CacheManager
import com.galvivo.net.data.ConfigCateList
import g7.NetworkUtils
import e7.PluginConfigs

/**
 * Keeps page data in PluginConfigs storage. Each entry "<key>" has a companion "<key>_time" long
 * that holds its save time in ms. An entry is served while its age in ms is below the
 * configured cache time (ms). A cache time of 0 or less turns off both reads and writes for that group.
 */
object PageCacheManager {


    /**
     * When offline, any stored entry counts as valid, whatever its age. A missing time key reads
     * as 0, so the age is huge and the entry is stale. Example: saved at 1_000_000 ms and read at
     * 1_090_000 ms gives time = 90_000, which is valid only if the group's cache time is over 90 s.
     */
    private fun isCacheValid(type: String): Boolean {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            Log.d("PageCacheManager", type + " : cache status = true [断网状态，忽略缓存的时效性]")
            return true
        }
        val lastEnterTime = PluginConfigs.getStorage().getLong(getTimeKey(type), 0)
        // If the stored time is later than now, time is negative, and any positive cache time then
        // treats the entry as fresh.
        var time = System.currentTimeMillis() - lastEnterTime // 毫秒

        // Config keys are matched by exact name and page keys by prefix; for example,
        // "homeTabPage_3" uses the home cache time and "rankTabPage_0" uses the rank cache time.
        // The comparison is strict, so an age equal to the cache time counts as stale.
        return if (type == TYPE_HOME_TAB_CONFIG
            || type.startsWith(TYPE_HOME_TAB_PAGE)
            || type.startsWith(TYPE_HOME_TYPE_EXTEND)
        ) {
            Log.d("PageCacheManager", "$type : ${System.currentTimeMillis()} - $lastEnterTime = $time | homeCacheTime=${PageCacheConfigManager.getHomeCacheTime()}")
            PageCacheConfigManager.getHomeCacheTime() > time
        } else if (type == TYPE_RANK_TAB_CONFIG
            || type.startsWith(TYPE_RANK_TAB_PAGE)
        ) {
            Log.d("PageCacheManager", "$type : ${System.currentTimeMillis()} - $lastEnterTime = $time | rankCacheTime=${PageCacheConfigManager.getRankCacheTime()}")
            PageCacheConfigManager.getRankCacheTime() > time
        } else if (type.startsWith(TYPE_DETAIL_PAGE)) {
            Log.d("PageCacheManager", "$type : ${System.currentTimeMillis()} - $lastEnterTime = $time | detailVideoListCacheTime=${PageCacheConfigManager.getDetailVideoListCacheTime()}")
            PageCacheConfigManager.getDetailVideoListCacheTime() > time
        } else {
            // Any type outside the three groups returns false here directly, so the cache status
            // log in the also block is not written for it.
            return false
        }.also {
            Log.d("PageCacheManager", "$type : cache status = $it")
        }
    }

    /**
     * "rankTabPage_2" maps to "rankTabPage_2_time"; clearCache relies on this "_time" suffix to
     * find the time keys.
     */
    private fun getTimeKey(type: String): String {
        return "${type}_time"
    }

    /**
     * Each of the four page-key helpers joins a prefix and the index with an underscore; page 4
     * gives "detailPage_4".
     */
    private fun getDetailPageKey(page: Int): String {
        return "${TYPE_DETAIL_PAGE}_$page"
    }

    private fun getHomeTabPageKey(page: Int): String {
        return "${TYPE_HOME_TAB_PAGE}_$page"
    }

    private fun getHomeTypeExtendKey(page: Int): String {
        return "${TYPE_HOME_TYPE_EXTEND}_$page"
    }

    private fun getRankTabPageKey(page: Int): String {
        return "${TYPE_RANK_TAB_PAGE}_$page"
    }

    /**
     * Returns whether expiredTime is above zero and logs only the off case. With a cache time of
     * 0, a get returns its empty default and a save writes nothing.
     */
    private fun isCacheEnabled(expiredTime: Long, type: String): Boolean {

        return (expiredTime > 0).also {
            val isCacheEnabledStr = if(it) "已开启" else "未开启"
            if(!it) {
                Log.d("PageCacheManager", "${type}缓存：$isCacheEnabledStr .... ")
            }
        }
    }

    /**
     * Writes 0 to every stored time key whose prefix belongs to a group whose clear flag is set. A
     * zeroed time key makes its entry stale once online. The continue statements stop a key from
     * being written twice. homeTypeExtend keys are not touched here.
     */
    fun clearCache() {
        val allKeys = PluginConfigs.getStorage().allKeys()

        val clearKey: (String) -> Unit = { key ->
            // Only the "_time" keys are zeroed; the data keys keep their text.
            if (key.endsWith("_time")) {
                Log.d("PageCacheManager", "clear cache : key=$key")
                PluginConfigs.getStorage().putLong(key, 0)
            }
        }

        // The clear flags are read again for each key. The home check also matches
        // "homeTabConfig_time", since that key starts with the config name.
        for (key in allKeys) {
            if (PageCacheConfigManager.isHomeCacheClearFlag()) {
                if (key.startsWith(TYPE_HOME_TAB_PAGE) || key.startsWith(TYPE_HOME_TAB_CONFIG)) {
                    clearKey(key)
                    continue
                }
            }

            if (PageCacheConfigManager.isRankCacheClearFlag()) {
                if (key.startsWith(TYPE_RANK_TAB_PAGE) || key.startsWith(TYPE_RANK_TAB_CONFIG)) {
                    clearKey(key)
                    continue
                }
            }

            // No continue is needed after the last group, since nothing follows it in the loop
            // body.
            if (PageCacheConfigManager.isDetailVideoListCacheClearFlag()) {
                if (key.startsWith(TYPE_DETAIL_PAGE)) {
                    clearKey(key)
                }
            }
        }

        // The detail flag also clears everything in CacheManager, once after the loop, whether or
        // not any detail key was found.
        if (PageCacheConfigManager.isDetailVideoListCacheClearFlag()) {
            CacheManager.getInstance().clearAll()
        }

    }

    /**
     * Returns "" when the detail group is off, when the entry is stale, or when nothing was stored
     * under the key.
     */
    fun getDetailPageData(page: Int): String {
        var detailPageData: String = ""
        if (isCacheEnabled(PageCacheConfigManager.getDetailVideoListCacheTime(), "Get | 详情猜你喜欢数据")) {
            val detailPageKey = getDetailPageKey(page)
            Log.d("PageCacheManager", "getDetailPageData ... key=$detailPageKey")

            if (isCacheValid(detailPageKey)) {
                detailPageData = PluginConfigs.getStorage().getString(detailPageKey, "")
            }
        }

        return detailPageData
    }

    /**
     * Null data writes nothing, so any older entry and its time stay as they were. The time is
     * written before the data, so a read after this call sees a fresh time for the new text.
     */
    fun saveDetailPageData(page: Int, data: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.getDetailVideoListCacheTime(), "Save | 详情猜你喜欢数据")) {
            return
        }
        if (data != null) {
            val detailPageKey = getDetailPageKey(page)
            Log.d("PageCacheManager", "saveDetailPageData ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(detailPageKey), System.currentTimeMillis())
            PluginConfigs.getStorage().putString(detailPageKey, data)
        }
    }

    /**
     * Returns null when the home group is off or the config is stale; otherwise it returns
     * whatever getObject gives back for the ConfigCateList class and the config key.
     */
    fun getHomeTabConfig(): ConfigCateList? {
        var obj: ConfigCateList? = null
        if (isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Get | 首页tab配置")) {
            if (isCacheValid(TYPE_HOME_TAB_CONFIG)) {
                obj = PluginConfigs.getStorage().getObject(
                    ConfigCateList::class.java,
                    TYPE_HOME_TAB_CONFIG
                )
            }
        }

        return obj
    }

    /**
     * Stores the object with putObject under the config key itself, with its time under
     * "homeTabConfig_time", which isCacheValid matches by exact name.
     */
    fun saveHomeTabConfig(homeTabConfig: ConfigCateList?) {
        if (!isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Save | 首页tab配置")) {
            return
        }
        if (homeTabConfig != null) {
            Log.d("PageCacheManager", "saveHomeTabConfig ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(TYPE_HOME_TAB_CONFIG), System.currentTimeMillis())
            PluginConfigs.getStorage().putObject(homeTabConfig, TYPE_HOME_TAB_CONFIG)
        }
    }

    /**
     * Unlike the detail getter, the return type here is nullable, but the default when the group
     * is off or the entry is stale is still "".
     */
    fun getHomeTabPageData(pos: Int): String? {
        var pageData: String? = ""
        if (isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Get | 首页tab页面")) {
            val homeTabPageKey = getHomeTabPageKey(pos)
            Log.d("PageCacheManager", "getHomeTabPageData ... key=$homeTabPageKey")

            if (isCacheValid(homeTabPageKey)) {
                pageData = PluginConfigs.getStorage().getString(homeTabPageKey, "")
            }
        }

        return pageData
    }

    fun saveHomeTabPageData(pos: Int, pageData: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Save | 首页tab页面")) {
            return
        }
        if (pageData != null) {
            val homeTabPageKey = getHomeTabPageKey(pos)
            Log.d("PageCacheManager", "saveHomeTabPageData ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(homeTabPageKey), System.currentTimeMillis())
            PluginConfigs.getStorage().putString(homeTabPageKey, pageData)
        }
    }

    /**
     * homeTypeExtend entries follow the home cache time, but clearCache never zeroes their time
     * keys, so they go stale only by age.
     */
    fun getHomeTypeExtend(pos: Int): String? {
        var pageData: String? = ""
        if (isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Get | 首页拓展类型内容")) {
            val homeTypeExtendKey = getHomeTypeExtendKey(pos)
            Log.d("PageCacheManager", "getHomeTypeExtend ... key=$homeTypeExtendKey")

            if (isCacheValid(homeTypeExtendKey)) {
                pageData = PluginConfigs.getStorage().getString(homeTypeExtendKey, "")
            }
        }

        return pageData
    }

    fun saveHomeTypeExtend(pos: Int, pageData: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.getHomeCacheTime(), "Save | 首页拓展类型内容")) {
            return
        }
        if (pageData != null) {
            val homeTypeExtendKey = getHomeTypeExtendKey(pos)
            Log.d("PageCacheManager", "saveHomeTypeExtend ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(homeTypeExtendKey), System.currentTimeMillis())
            PluginConfigs.getStorage().putString(homeTypeExtendKey, pageData)
        }
    }

    /**
     * Unlike the home config, the rank config is kept as a plain string and read with an empty
     * default.
     */
    fun getRankTabConfig(): String {
        var obj: String = ""
        if (isCacheEnabled(PageCacheConfigManager.getRankCacheTime(), "Get | 排行榜tab配置")) {
            if (isCacheValid(TYPE_RANK_TAB_CONFIG)) {
                obj = PluginConfigs.getStorage().getString(TYPE_RANK_TAB_CONFIG, "")
            }
        }

        return obj
    }

    /**
     * Writes the rank config text and its time; a null config leaves any stored value untouched.
     */
    fun saveRankTabConfig(rankTabConfig: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.getRankCacheTime(), "Save | 排行榜tab配置")) {
            return
        }
        if (rankTabConfig != null) {
            Log.d("PageCacheManager", "saveRankTabConfig ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(TYPE_RANK_TAB_CONFIG), System.currentTimeMillis())
            PluginConfigs.getStorage().putString(TYPE_RANK_TAB_CONFIG, rankTabConfig)
        }
    }

    /**
     * Returns the stored page text for this index, or "" when the rank group is off or the entry
     * is stale.
     */
    fun getRankTabPageData(page: Int): String {
        var pageData: String = ""
        if (isCacheEnabled(PageCacheConfigManager.getRankCacheTime(), "Get | 排行榜tab页面")) {
            val rankTabPageKey = getRankTabPageKey(page)
            Log.d("PageCacheManager", "getRankTabPageData ... key=$rankTabPageKey")

            if (isCacheValid(rankTabPageKey)) {
                pageData = PluginConfigs.getStorage().getString(rankTabPageKey, "")
            }
        }

        return pageData
    }

    fun saveRankTabPageData(page: Int, pageData: String?) {
        if (!isCacheEnabled(PageCacheConfigManager.getRankCacheTime(), "Save | 排行榜tab页面")) {
            return
        }
        if (pageData != null) {
            val rankTabPageKey = getRankTabPageKey(page)
            Log.d("PageCacheManager", "saveRankTabPageData ... t=${System.currentTimeMillis()}")
            PluginConfigs.getStorage().putLong(getTimeKey(rankTabPageKey), System.currentTimeMillis())
            PluginConfigs.getStorage().putString(rankTabPageKey, pageData)
        }
    }

    /**
     * These names serve as both key prefixes and group names. No prefix may start with another
     * group's prefix, or isCacheValid and clearCache would match keys to the wrong group.
     */
    private const val TYPE_HOME_TAB_CONFIG = "homeTabConfig"
    private const val TYPE_HOME_TAB_PAGE = "homeTabPage"
    private const val TYPE_HOME_TYPE_EXTEND = "homeTypeExtend"
    private const val TYPE_RANK_TAB_CONFIG = "rankTabConfig"
    private const val TYPE_RANK_TAB_PAGE = "rankTabPage"
    private const val TYPE_DETAIL_PAGE = "detailPage"

}
