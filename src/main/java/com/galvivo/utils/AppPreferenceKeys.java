/*
 * Preference key names and shared boolean flags; the chained assignment sets both defaultDisabled
 * and debugMode to FALSE when the class loads.
 */
package com.galvivo.utils;

public class AppPreferenceKeys {
    public static String roomCategoryCacheKey = "room_category_cache";
    public static String inviteCodeKey = "user_invite_code";
    public static String signFlagKey = "user_sign_flag";
    public static String signPointsKey = "user_sign_points";
    public static Boolean debugMode;
    public static Boolean defaultDisabled = debugMode = Boolean.FALSE;
    public static Boolean defaultEnabled = Boolean.TRUE;
}
