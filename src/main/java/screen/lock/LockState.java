package screen.lock;

/**
 * Holds a type plus optional text, count and scale, which start as null or zero.
 */
public class LockState {
    public int type;
    public String text;
    public int count;
    public float scale;

    public LockState(int type) {
        this.type = type;
    }
}
