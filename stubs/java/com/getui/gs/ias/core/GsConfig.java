// Stand-in for the Getui GS (user growth) SDK class com.getui.gs.ias.core.GsConfig, which is not
// served. It keeps the settings; nothing is sent.
package com.getui.gs.ias.core;

public class GsConfig {
    private static String installChannel;
    private static boolean debugEnable;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
