package media;

/**
 * A decoded video frame handed to the renderer, with its presentation time.
 */
public class FrameBuffer {
    public long timeUs;
}
