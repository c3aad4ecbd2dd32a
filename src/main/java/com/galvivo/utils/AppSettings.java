package com.galvivo.utils;

/**
 * Settings fixed by MaxApplication when the process starts.
 */
public class AppSettings {
    /** Install channel (from the APK's channel block, "10000" when absent). */
    public static String channel = "10000";
    /** Authority of the app's FileProvider (APK install, shared files). */
    public static String fileProviderAuthority;
    /** Whether Umeng analytics is started. */
    public static boolean umengEnabled;
    /** Release number of this build. */
    public static long releaseNumber;
}
