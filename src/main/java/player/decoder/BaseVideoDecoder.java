package player.decoder;

/**
 * Adds nothing; concrete subclasses implement all of VideoDecoder.
 */
public abstract class BaseVideoDecoder implements VideoDecoder {

}
