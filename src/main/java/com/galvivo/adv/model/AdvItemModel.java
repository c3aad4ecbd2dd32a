package com.galvivo.adv.model;

/**
 * An ad item (own ads): its config key, position, type, picture and the address it opens.
 */
public class AdvItemModel {
    private String adKey;
    private int adPosition;
    private int adType;
    private String adPic;
    private String adUrl;

    public String getAdKey() {
        return adKey;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
