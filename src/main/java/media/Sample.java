package media;

/**
 * The format of the samples a decoder outputs (mime type, width, height).
 */
public class Sample {
    public String mimeType;
    public int width;
    public int height;
}
