package com.galvivo.module.web;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A colour for a website without an icon, picked from a small palette by its host, so one site
 * always gets the same colour.
 */
public class WebsiteColors {

    private static final int[] PALETTE = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFF3949AB};

    public static int colorFor(String url) {
        String key = url == null ? "" : url;
        String host = Uri.parse(key).getHost();
        if (!TextUtils.isEmpty(host)) {
            key = host.startsWith("www.") ? host.substring(4) : host;
        }
        return PALETTE[Math.abs(key.hashCode() % PALETTE.length)];
    }
}
