package com.galvivo.net.data;

/**
 * One tab of the home tab bar (config config.home.tabs.v4): name, tag (f0, f1, f7 ...), whether it is
 * enabled/opened by default, an extra object id, a description and the plugin / view class that draws it.
 */
public class HomeTabs {
    private String name;
    private String tag;
    private boolean enable;
    private boolean open;
    private String obj;
    private String des;
    private String plugin;
    private String view;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isOpen() {
        return open;
    }

    public String getObj() {
        return obj;
    }

    public String getDes() {
        return des;
    }

    public String getPlugin() {
        return plugin;
    }

    public String getView() {
        return view;
    }
}
