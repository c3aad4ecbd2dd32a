package com.galvivo.net.data;

/**
 * A search engine of the browser; url holds a {keyword} placeholder. isDefault = 1 marks the default one.
 */
public class WebSearchEngine {
    private String name;
    private String url;
    private String icon;
    private int open;
    private int isDefault;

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

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public WebSearchEngine(String name, String url, String icon, int open) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.open = open;
    }
}
