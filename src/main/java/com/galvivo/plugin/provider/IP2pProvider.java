package com.galvivo.plugin.provider;

/**
 * The P2P streaming plugin (registered by class name "cn.dolit.utils.P2pProvider" through
 * c6.ServiceLocator; absent in builds without it).
 */
public interface IP2pProvider {

    /** Web page explaining the P2P component. */
    String getHelpUrl();

    /** Tracker announce list, entries separated by '|'. */
    void setTrackerUrl(String trackerUrl);

    /** Local play address for a P2P source, served by the plugin's local server. */
    String getPlayUrl(String url);

    /** Play address for a P2P source without starting the local server. */
    String getPlayUrlNoServer(String url);

    /** Stops the stream of the given source uri. */
    void stop(String uri);

    /** Stops every stream and the local server. */
    void shutdown();
}
