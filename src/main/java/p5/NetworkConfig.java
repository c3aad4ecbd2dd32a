package p5;

import javax.net.ssl.HostnameVerifier;

/**
 * Network settings chosen by the application at start-up; the HTTP clients read them.
 */
public class NetworkConfig {
    /** Host name check of HTTPS connections (the platform default, set by MaxApplication). */
    public static HostnameVerifier hostnameVerifier;
}
