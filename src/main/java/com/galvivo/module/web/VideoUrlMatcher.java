package com.galvivo.module.web;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells whether a url is a video or download resource the browser can hand to the player:
 * a media file, a torrent, or a magnet / thunder / ed2k link. match gives its type, -1 for
 * anything else.
 */
public class VideoUrlMatcher {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_TORRENT = 1;
    public static final int TYPE_MAGNET = 2;
    public static final int TYPE_THUNDER = 3;
    public static final int TYPE_ED2K = 4;

    // .ts is left out: it is the segment of an m3u8 playlist, not a video of its own.
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m3u8", ".flv", ".mkv", ".avi", ".mov",
            ".wmv", ".rmvb", ".3gp", ".webm", ".m4v"};

    public static int match(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        if (lower.startsWith("magnet:?")) {
            return TYPE_MAGNET;
        }
        if (lower.startsWith("thunder://")) {
            return TYPE_THUNDER;
        }
        if (lower.startsWith("ed2k://")) {
            return TYPE_ED2K;
        }
        if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("ftp://")) {
            return -1;
        }
        String path = lower;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        if (path.endsWith(".torrent")) {
            return TYPE_TORRENT;
        }
        for (String ext : VIDEO_EXTENSIONS) {
            if (path.endsWith(ext)) {
                return TYPE_VIDEO;
            }
        }
        return -1;
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }
}
