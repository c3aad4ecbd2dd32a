package com.galvivo.net.data;

/**
 * A website tile of the browser home page (config list or AppConstants.defaultWebsites). open = 1 shows it.
 */
public class WebsiteInfo {
    private String name;
    private String url;
    private String icon;
    private int open;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getOpen() {
        return open;
    }

    public WebsiteInfo(String name, String url, String icon, int open) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.open = open;
    }
}
