/*
 * Chooses column counts for the app's lists and grids. Each getter branches on isPadLayout, which
 * requires both the pad-compat config flag and a tablet device. The home and detail counts also
 * depend on AppConstants.isNewStyle. isPadLayout is evaluated again on every call, so a config
 * change takes effect on the next query.
 */
package com.galvivo.utils;

import android.content.res.Configuration;

import com.galvivo.net.data.ConfigSystemCommon;
import e7.TabletUtils;

public class LayoutHelper {

    private static LayoutHelper instance;

    public static LayoutHelper getInstance() {
        if (instance == null) {
            instance = new LayoutHelper();
        }
        return instance;
    }

    public static boolean isNightMode() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration(); //获取设置的配置信息
        // The mask keeps only the night-mode bits of uiMode, and night mode is reported only when
        // they equal UI_MODE_NIGHT_YES.
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return (nightMode == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * New style gives 2 columns, or 3 on a pad; the old style gives 3, or 4 on a pad.
     */
    public int getHomeSpanCount() {
        if (AppConstants.isNewStyle()) {
            return isPadLayout() ? 3 : 2;
        } else {
            return isPadLayout() ? 4 : 3;
        }
    }

    public int getSearchSpanCount() {
        return isPadLayout() ? 2 : 1;
    }

    public int getRankSpanCount() {
        return isPadLayout() ? 2 : 1;
    }

    public int getDetailSpanCount() {
        if (AppConstants.isNewStyle()) {
            return isPadLayout() ? 4 : 2;
        } else {
            return isPadLayout() ? 5 : 3;
        }
    }


    /**
     * Type 0 reuses the home count; any other type gets 1 column, or 2 on a pad.
     */
    public int getSpanCountForType(int type) {
        if (type == 0) {
            return getInstance().getHomeSpanCount();
        } else {
            return isPadLayout() ? 2 : 1;
        }
    }


    public int getFeedSpanCount() {
        return isPadLayout() ? 2 : 1;
    }


    public int getCategorySpanCount() {
        return isPadLayout() ? 2 : 1;
    }

    /**
     * On a pad, 2 becomes 4 and 3 becomes 5; other values, and every value off a pad, pass through
     * unchanged.
     */
    public int adjustSpanForPad(int span) {
        if (isPadLayout()) {
            if (span == 2) {
                return 4;
            } else if (span == 3) {
                return 5;
            }
        }
        return span;
    }

    public int getMineSpanCount() {
        return isPadLayout() ? 2 : 1;
    }

    public int getPadSpanCount() {
        return isPadLayout() ? 4 : 2;
    }

    public int getTabletSpanCount() {
        return isPadLayout() ? 5 : 3;
    }


    public boolean isPadLayout() {
        return ConfigSystemCommon.getConfig().isCompatPad() && TabletUtils.isTablet(AppContext.getContext());
    }
}
