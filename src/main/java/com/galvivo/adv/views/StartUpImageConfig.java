package com.galvivo.adv.views;

import com.google.gson.annotations.SerializedName;

/**
 * Remote config "app.config.starupPic": whether the startup image is on, and which image it shows.
 */
public class StartUpImageConfig {
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("imageInfo")
    private String imageInfo;

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageInfo() {
        return imageInfo;
    }
}
