package com.galvivo.net.resp;

/**
 * A new app version announced by the server (handed to BirdUpdateDialog).
 */
public class VersionInfoResp {
    private String versionName;
    private String content;
    private String downloadUrl;
    /** How to offer it (BirdUpdateDialog.MODE_OPTIONAL or MODE_FORCE). */
    private int mode;

    public int getMode() {
        return mode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
