package com.galvivo.net.data;

/**
 * Response security config (config.app.security): whether responses are encrypted, and the text,
 * button text and address of the dialog shown when decoding fails.
 */
public class SecurityConfig {
    private boolean enabled;
    private String messageText;
    private String btnText;
    private String jumpUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
