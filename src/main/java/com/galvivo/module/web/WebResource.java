package com.galvivo.module.web;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A video or download resource found on a page: its url and VideoUrlMatcher type.
 */
public class WebResource {

    private final String url;
    private final int type;

    public WebResource(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * A short name to show: the file name of the url (the whole url when it has none).
     */
    public String getName() {
        String name = null;
        if (type == VideoUrlMatcher.TYPE_VIDEO || type == VideoUrlMatcher.TYPE_TORRENT) {
            name = Uri.parse(url).getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? url : name;
    }
}
