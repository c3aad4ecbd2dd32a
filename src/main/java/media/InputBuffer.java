package media;

/**
 * Encoded data queued into a decoder, with its presentation time.
 */
public class InputBuffer {
    public byte[] data;
    public long timeUs;
}
