package refresh;

/**
 * Tells the danmu view to load the danmu of the video now playing.
 */
public class DanmuRefreshEvent {
}
