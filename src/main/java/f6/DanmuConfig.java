package f6;

/**
 * Danmu (bullet comment) settings handed to the danmu provider.
 */
public class DanmuConfig {
    /** Most danmu on screen at once. */
    public int maxCount;
    /** Pause between danmu batches, in milliseconds. */
    public long interval;
    /** How long a danmu is kept before it is dropped, in milliseconds. */
    public long expireTime;
}
