package com.galvivo.module.download.aria;

import android.content.Context;

import com.galvivo.views.fragment.PagerTitleView;

/**
 * The title of a page of the downloads screen (the page's tag name).
 */
public class DownloadTitleView extends PagerTitleView {
    public DownloadTitleView(Context context) {
        super(context);
    }
}
