package cleanup;

import a5.DramaCacheManager;

/**
 * Frees what the player page kept for this visit when the page goes: the cached dramas.
 */
public class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        DramaCacheManager.getInstance().clear();
    }
}
