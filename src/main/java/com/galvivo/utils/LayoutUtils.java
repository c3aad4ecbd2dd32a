/*
 * Picks and inflates layouts, swapping seven portrait card layouts for their horizontal versions
 * when AppConstants.isNewStyle() is true. inflateLayout and inflateLayoutInto resolve the ID
 * first, so callers pass the portrait ID and get the variant for the current style.
 */
package com.galvivo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videoapp.android.R;

public class LayoutUtils {
    /**
     * 根据当前的模式获取对应的布局文件
     */
    public static int resolveLayoutId(int layoutID) {
        return toHorizontalLayout(layoutID, AppConstants.isNewStyle());
    }

    public static View inflateLayout(Context context, int layoutId) {
        return inflateLayoutInto(context, layoutId, null);
    }

    public static View inflateLayoutInto(Context context, int layoutId, ViewGroup parent) {
        layoutId = LayoutUtils.resolveLayoutId(layoutId);
        // With a non-null parent, LayoutInflater attaches the view and returns the parent rather
        // than the inflated view.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    /**
     * 竖版转横版对应的布局文件
     *
     * @param layoutID   竖版布局 ID
     * @param horizontal 是否需要横版
     */
    public static int toHorizontalLayout(int layoutID, boolean horizontal) {
        // An ID not listed, or any ID when horizontal is false, is returned unchanged. Each check
        // runs in turn, but no replacement is also a portrait ID checked later, so at most one
        // swap applies.
        if (horizontal) {
            if (layoutID == R.layout.feed_grid_hits_card_item) {
                layoutID = R.layout.feed_grid_hits_horiz_card_item;
            }

            if (layoutID == R.layout.vips_movie_card_impl) {
                layoutID = R.layout.vips_movie_card_horiz_impl;
            }

            if (layoutID == R.layout.feed_grid_card_item) {
                layoutID = R.layout.feed_grid_card_horiz_item;
            }

            if (layoutID == R.layout.vips_horizontal_card_item) {
                layoutID = R.layout.vips_horizontal_horiz_card_item;
            }

            if (layoutID == R.layout.search_movie_card_impl) {
                layoutID = R.layout.search_movie_horiz_card_impl;
            }

            if (layoutID == R.layout.find_movie_item_card_impl) {
                layoutID = R.layout.find_movie_item_card_horiz_impl;
            }

            if (layoutID == R.layout.planet_movie_2_impl) {
                layoutID = R.layout.planet_movie_2_horiz_impl;
            }

        }
        return layoutID;
    }
}
