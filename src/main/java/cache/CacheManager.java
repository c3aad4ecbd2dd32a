package cache;

import android.util.Log;

import com.galvivo.utils.AppContext;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

/**
 * Owns the HTTP response cache (directory "http_cache" in the app's cache dir, 20 MB) that the
 * network client uses for the cacheable requests (drama details, recommendations). clearAll drops
 * every cached response, so the next request goes to the server.
 */
public class CacheManager {
    private static final long MAX_SIZE = 20L * 1024 * 1024;
    private static volatile CacheManager instance;
    private Cache httpCache;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /** The OkHttp cache, created on first use. */
    public synchronized Cache getHttpCache() {
        if (httpCache == null) {
            httpCache = new Cache(new File(AppContext.getContext().getCacheDir(), "http_cache"), MAX_SIZE);
        }
        return httpCache;
    }

    public void clearAll() {
        try {
            getHttpCache().evictAll();
        } catch (IOException e) {
            Log.w("CacheManager", "clearAll failed", e);
        }
    }
}
