package l3;

import com.llktkzhic.android.R;

import tabs.FragmentCreator;

/**
 * The pages behind the app's tab keys (f0, f1, f7 ...) and their icons.
 */
public class TabFactory {
    public static int getTabIcon(String tag) {
        return R.mipmap.tab_function;
    }

    /**
     * The fragment of a tab key, or of the plugin's view class when one is named.
     */
    public static Object createTabFragment(String tag, String plugin, String view) {
        return FragmentCreator.create(tag, plugin, view);
    }
}
