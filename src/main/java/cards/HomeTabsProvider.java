/*
 * Reads the home function entries from config and returns a new list of the non-null entries whose
 * isEnable is true. The result is never null.
 */
package cards;

import com.galvivo.net.data.HomeTabs;

import java.util.ArrayList;
import java.util.List;

import config.ConfigManager;

/**
 * The function entries the home page offers (config config.home.functions), enabled ones only.
 */
public class HomeTabsProvider {
    public static List<HomeTabs> getFunctionTabs() {
        List<HomeTabs> result = new ArrayList<>();
        List<HomeTabs> tabs = ConfigManager.getInstance().getList("config.home.functions", HomeTabs.class, null);
        // The default passed to getList is null, so that case yields an empty list.
        if (tabs != null) {
            for (HomeTabs tab : tabs) {
                if (tab != null && tab.isEnable()) {
                    result.add(tab);
                }
            }
        }
        return result;
    }
}
