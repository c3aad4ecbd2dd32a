package com.galvivo.net.data;

import java.util.List;

/**
 * Clear-cache order (config.system.clearCache): when enabled, the listed groups (index, rankList,
 * search, relateViedo) are cleared once per config version.
 */
public class PageClearCacheConfig {
    private boolean enabled;
    private List<String> cacheItem;

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getCacheItem() {
        return cacheItem;
    }
}
