package com.galvivo.net.data;

/**
 * A share config (remote config under a share config name, e.g. "config.share.setting.me"): the
 * poster's intro text, its cover image and the shared text (a template, see DramaUtils).
 */
public class ConfigShareSetting {
    private String imgText;
    private String img;
    private String shareContent;

    public String getImgText() {
        return imgText;
    }

    public String getImg() {
        return img;
    }

    public String getShareContent() {
        return shareContent;
    }
}
