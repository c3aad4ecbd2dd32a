package com.galvivo.net.data;

import java.util.List;

/**
 * Page cache config (config.system.cache): on/off, the cache time in seconds and the cached groups
 * (index, rankList, search, relateViedo).
 */
public class PageCacheConfig {
    private boolean enabled;
    private int cacheTime;
    private List<String> cacheItem;

    public boolean isEnabled() {
        return enabled;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public List<String> getCacheItem() {
        return cacheItem;
    }
}
