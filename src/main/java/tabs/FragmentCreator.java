package tabs;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.base.BaseFragment;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.AppConstants;
import com.galvivo.views.TabButtonLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's tabs. Which tabs show, their names and the tab opened first come from
 * AppConstants.getHomeTabs() (remote config "config.home.tabs.v4", or the built-in default). Each
 * tab key maps to the fragment class of that tab; a plugin tab names its own view class.
 */
public class FragmentCreator {

    private static final String TAG = "FragmentCreator";
    private static final String DEFAULT_TAB = "f0";

    /**
     * Tab key to fragment class. The classes are looked up by name, so a tab whose screen is not
     * in this build is simply left out.
     */
    private static final Map<String, String> TAB_FRAGMENTS = new HashMap<>();

    static {
        TAB_FRAGMENTS.put("f0", "com.galvivo.module.home.FragmentHomeHost");
        TAB_FRAGMENTS.put("f1", "com.galvivo.module.FragmentMine");
        TAB_FRAGMENTS.put("f7", "com.galvivo.module.rank.FragmentRankPagerHost");
        TAB_FRAGMENTS.put("f4", "com.galvivo.module.FragmentWebHome");
    }

    private static String defaultTab = DEFAULT_TAB;

    /**
     * Shows the configured tabs (named as configured) and hides the others; remembers the tab
     * configured as open first.
     */
    public static void setupTabs(LinearLayout tabsLayout) {
        List<HomeTabs> tabs = AppConstants.getHomeTabs();
        Map<String, HomeTabs> byTag = new HashMap<>();
        if (tabs != null) {
            for (HomeTabs tab : tabs) {
                if (tab != null && tab.getTag() != null && tab.isEnable()) {
                    byTag.put(tab.getTag(), tab);
                }
            }
        }
        defaultTab = null;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            View child = tabsLayout.getChildAt(i);
            if (!(child instanceof TabButtonLayout)) {
                continue;
            }
            TabButtonLayout tabButton = (TabButtonLayout) child;
            HomeTabs tab = byTag.get((String) tabButton.getTag());
            if (tab == null) {
                tabButton.setVisibility(View.GONE);
                continue;
            }
            tabButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(tab.getName())) {
                tabButton.setTabText(tab.getName());
            }
            if (!TextUtils.isEmpty(tab.getPlugin())) {
                tabButton.setPluginName(tab.getPlugin());
            }
            if (!TextUtils.isEmpty(tab.getView())) {
                tabButton.setPluginViewClassName(tab.getView());
            }
            if (defaultTab == null && tab.isOpen()) {
                defaultTab = tab.getTag();
            }
        }
        if (defaultTab == null) {
            defaultTab = DEFAULT_TAB;
        }
    }

    /**
     * The fragment of a tab: the plugin's view class if one is named, else the tab key's class.
     * Null when there is none in this build (the caller hides the tab).
     */
    public static BaseFragment create(String tag, String pluginName, String viewClassName) {
        String className = !TextUtils.isEmpty(viewClassName) ? viewClassName : TAB_FRAGMENTS.get(tag);
        if (className == null) {
            return null;
        }
        try {
            Object fragment = Class.forName(className).getDeclaredConstructor().newInstance();
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
            Log.w(TAG, className + " is not a BaseFragment");
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "tab " + tag + " (" + pluginName + "): " + className + " not available: " + e);
        }
        return null;
    }

    /**
     * The tab opened first (set by setupTabs; "f0" before).
     */
    public static String getDefaultTab() {
        return defaultTab;
    }
}
