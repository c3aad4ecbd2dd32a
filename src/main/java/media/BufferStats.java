package media;

/**
 * Counters of a decoder's input buffers.
 */
public class BufferStats {
    public int queued;
    public int released;
}
