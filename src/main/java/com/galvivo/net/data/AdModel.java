package com.galvivo.net.data;

/**
 * An ad of the app's own: the address a tap opens.
 */
public class AdModel {
    private String urlClick;

    public String getUrlClick() {
        return urlClick;
    }
}
