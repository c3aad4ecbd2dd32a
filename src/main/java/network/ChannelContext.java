package network;

/**
 * What the network layer asks of the app: its install channel, and the encryption of the
 * security APIs' queries. The Application implements it.
 */
public interface ChannelContext {
    String getChannelName();

    String encryptQuery(String query);

    boolean isSecurityApi(String path);
}
