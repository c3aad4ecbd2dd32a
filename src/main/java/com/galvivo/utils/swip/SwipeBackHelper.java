package com.galvivo.utils.swip;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back pages open, in the order they were opened.
 */
public class SwipeBackHelper {
    private static final List<SwipeBackPage> pages = new ArrayList<>();

    public static void onCreate(SwipeBackPage page) {
        pages.add(page);
    }

    public static void onDestroy(SwipeBackPage page) {
        pages.remove(page);
    }

    /** The page opened before this one, or null. */
    public static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = pages.indexOf(page);
        return index > 0 ? pages.get(index - 1) : null;
    }
}
