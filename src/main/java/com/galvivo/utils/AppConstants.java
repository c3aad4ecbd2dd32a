/*
 * Holds app-wide defaults as public static fields and as factory methods that build new lists or
 * parse embedded JSON through JsonUtils into model objects. Config-backed accessors such as
 * getHomeTabs and isNewStyle read ConfigManager first and fall back to built-in values when a key
 * is absent. isNewStyle caches its answer in a static field, so the style is normally settled once
 * per process. Field initializers call ServerConfig and HostUtils when the class loads, so both
 * must be usable before AppConstants is first touched.
 */
package com.galvivo.utils;

import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.ConfigRoomPluginInfo;
import com.galvivo.net.data.HomeTabResp;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.net.data.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

import c4.AppDefaults;
import e7.PluginConfigs;
import l5.HostUtils;
import l7.JsonUtils;
import config.ConfigManager;
import v5.ServerConfig;

public class AppConstants {

    public static String lastSearchKeyword = "";
    public static int bufferSize = 64000;
    /** Default max-age, in seconds, of cacheable API responses (config.api.cache.time). */
    public static final int DEFAULT_CACHE_TIME_S = 300;
    /**
     * Built once at class load from the base URL of that moment; a later change to ServerConfig
     * does not reach this string unless the field is reassigned.
     */
    public static String userRoleUrl = ServerConfig.getInstance().getBaseUrl() + "/static/user_role_v2.html";

    public static String downloadServerUrl = "http://download.example:8081/";

    /**
     * All announce URLs share one string, separated by '|', so readers must split on that
     * character to get the individual entries.
     */
    public static String trackerAnnounceList = "http://tracker1.example:8160/announce|udp://tracker1.example:8160/announce|http://tracker2.example:8160/announce|udp://tracker2.example:8160/announce";

    /**
     * Kept as raw JSON so the whole dialog config can be replaced by reassigning this public
     * field.
     */
    public static String dialogConfigJson = "{\"dialogContent\":\"官方提示\",\"dialogTitle\":\"提示\",\"dialogOpen\":0,\"dialogType\":0,\"btnUrl\":\"./static/index.html\",\"btnText\":\"点击邀请\"}";

    /**
     * Parsed on every getUserLevels call; the three entries have roleType 0 to 2, with limit and
     * signReward rising from tier to tier.
     */
    public static String userLevelsJson = "[{\"name\":\"初级会员\",\"roleType\":0,\"limit\":10,\"signReward\":4},{\"name\":\"中级会员\",\"roleType\":1,\"limit\":100,\"signReward\":8},{\"name\":\"终极会员\",\"roleType\":2,\"limit\":200,\"signReward\":20}]";

    /**
     * Parsed by getUserConsumeConfig on each call, so reassigning this field changes every later
     * result.
     */
    public static String playbackLimitsJson = "{ \"normalPlay\": 1, \"normalDownload\": 1, \"vipPlay\": 2, \"vipDownload\": 2 }";

    /**
     * Evaluated once at class load; it wraps the single host in a JSON array so getHostList can
     * parse it like any other list.
     */
    public static String hostListJson = "[\"" + HostUtils.getHost() + "\"]";

    /**
     * Returns a new object on each call, so a caller can change its values without affecting other
     * callers.
     */
    public static ConfigDownloadBt defaultDownloadConfig() {
        ConfigDownloadBt config = new ConfigDownloadBt();
        config.setMinSize(10240);
        config.setPlayTime(60);
        config.setTorrentTime(30);
        config.setThunderEnable(true);
        config.setPriorityPlay(0);
        return config;
    }

    public static UserConsumeModel getUserConsumeConfig() {
        return JsonUtils.getInstance().fromJson(playbackLimitsJson, UserConsumeModel.class);
    }

    /**
     * Each URL holds a {keyword} placeholder for the query. The default flag is set by list
     * position after the entries are built, so reordering the adds changes which engine is the
     * default.
     */
    public static List<WebSearchEngine> defaultSearchEngines() {
        List<WebSearchEngine> searchEngines = new ArrayList<>();
        searchEngines.add(new WebSearchEngine("BT蚂蚁", "http://www.bteat.com/search/{keyword}-first-asc-1", "", 1));
        searchEngines.add(new WebSearchEngine("宅男BT", "http://zhainanbt.co/{keyword}/1-0-0.html", "", 1));
        searchEngines.add(new WebSearchEngine("百度", "https://www.baidu.com/s?wd={keyword}", "", 1));
        searchEngines.get(0).setIsDefault(1);
        return searchEngines;
    }

    /**
     * Fallback for getHomeTabs when no tab config exists: three tabs, and only the first is marked
     * open.
     */
    private static List<HomeTabs> defaultHomeTabs() {
        final String json = "[{\"name\":\"首页\",\"tag\":\"f0\",\"enable\":true,\"open\":true},{\"name\":\"排行榜\",\"tag\":\"f7\",\"enable\":true,\"open\":false,\"obj\":\"0\"},{\"name\":\"我的\",\"tag\":\"f1\",\"enable\":true,\"open\":false}]";
        return JsonUtils.getInstance().fromJsonList(json, HomeTabs.class);
    }

    /**
     * Tabs are appended in a fixed order: index, rank, the four discover slots, room, then mine.
     * Null slots are skipped. A config object whose slots are all null yields an empty list, not
     * the defaults.
     */
    public static List<HomeTabs> getHomeTabs() {
        HomeTabResp tabs = ConfigManager.getInstance().getObject("config.home.tabs.v4", HomeTabResp.class, null);
        if (tabs == null) {
            return defaultHomeTabs();
        }
        List<HomeTabs> homeTabs = new ArrayList<>();
        if (tabs.getIndex() != null) {
            homeTabs.add(tabs.getIndex());
        }
        if (tabs.getRank() != null) {
            homeTabs.add(tabs.getRank());
        }
        if (tabs.getDiscover() != null) {
            homeTabs.add(tabs.getDiscover());
        }
        if (tabs.getDiscover2() != null) {
            homeTabs.add(tabs.getDiscover2());
        }
        if (tabs.getDiscover3() != null) {
            homeTabs.add(tabs.getDiscover3());
        }
        if (tabs.getDiscover4() != null) {
            homeTabs.add(tabs.getDiscover4());
        }
        if (tabs.getRoom() != null) {
            // The room tab is added only if the watchTogether plugin config exists and reports
            // enabled; otherwise it is dropped even when configured.
            ConfigRoomPluginInfo roomPlugin = PluginConfigs.getInstance().getPluginConfig(ConfigRoomPluginInfo.class, "watchTogether");
            if (roomPlugin != null && roomPlugin.enable()) {
                homeTabs.add(tabs.getRoom());
            }
        }
        if (tabs.getMine() != null) {
            homeTabs.add(tabs.getMine());
        }
        return homeTabs;
    }

    public static List<WebsiteInfo> defaultWebsites() {
        List<WebsiteInfo> websites = new ArrayList<>();
        websites.add(new WebsiteInfo("百度", "http://www.baidu.com", "", 1));
        websites.add(new WebsiteInfo("电影天堂", "https://www.dy2018.com", "", 1));
        websites.add(new WebsiteInfo("BT站", "https://btstation.com/", "", 1));
        websites.add(new WebsiteInfo("磁力猫", "https://www.cilimao.cc/", "", 1));
        websites.add(new WebsiteInfo("种子猫", "http://www.zhongzimao.com/", "", 1));
        websites.add(new WebsiteInfo("BT蚂蚁", "http://www.bteat.com", "", 1));
        websites.add(new WebsiteInfo("Cili5", "https://2.cilimm.com/", "", 1));
        websites.add(new WebsiteInfo("Monova", "https://monova.org/", "", 1));
        return websites;
    }

    /**
     * Uses -1 as the "not yet known" marker. Config is read first, then AppDefaults.appStyle.
     * Example: with no config key and appStyle 1, the cache becomes 1 and later calls return true
     * without reading config. If both sources give -1, nothing is cached and config is read again
     * on the next call.
     */
    public static boolean isNewStyle() {
        if (appStyleCache == -1) {
            appStyleCache = ConfigManager.getInstance().getInt("config.app.style", -1);
        }
        if (appStyleCache == -1) {
            appStyleCache = AppDefaults.appStyle;
        }
        return appStyleCache == 1;
    }

    private static int appStyleCache = -1;

    public static List<String> getHostList() {
        return JsonUtils.getInstance().fromJsonList(hostListJson, String.class);
    }

    /**
     * Ports are stored as short, so each value must stay at or below 32767 or the cast wraps it to
     * a negative number.
     */
    public static List<Short> defaultPorts() {
        List<Short> ports = new ArrayList<>();
        ports.add((short) 8777);
        ports.add((short) 7010);
        ports.add((short) 7020);
        return ports;
    }

    /**
     * Each call parses userLevelsJson again and returns a new list.
     */
    public static List<UserLevelsModel> getUserLevels() {
        return JsonUtils.getInstance().fromJsonList(userLevelsJson, UserLevelsModel.class);
    }


    public static List<String> defaultCategories() {
        List<String> cats = new ArrayList<>();
        cats.add("流浪星球");
        cats.add("风驰人生");
        cats.add("激情片");
        cats.add("日韩电影");
        return cats;
    }
}
