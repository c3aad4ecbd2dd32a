package com.galvivo.net.data;

/**
 * Remote config "app.config.detail.notice": the tip shown on the drama detail page.
 */
public class ConfigDetailNoticeInfo {
    private String content;

    public String getContent() {
        return content;
    }
}
