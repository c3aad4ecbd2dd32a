/*
 * Builds a display label from a drama's name, e.g. "Foo (EP1) [X]", adding the episode's old title
 * in parentheses when the drama has at least one video and its source name in brackets when that
 * is set.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

public class DramaNameFormatter {

    public static String buildDisplayName(DramaBean dramaBean, DramaVideosBean dramaVideosBean) {
        String str = dramaBean.getName();
        // When getVideos() is null neither suffix is added, even if the episode has a source name.
        if (dramaBean.getVideos() != null) {
            if (dramaBean.getVideos().size() >= 1) {
                str = str + " (" + dramaVideosBean.getTitleOld() + ")";
            }
            if (!TextUtils.isEmpty(dramaVideosBean.getSourceCn())) {
                str = str + " [" + dramaVideosBean.getSourceCn() + "]";
            }
        }
        return str;
    }
}
