package roomevents;

/** A member entered the room; others is true when it was not the room's creator. */
public class NewCommerEvent {
    public boolean others;

    public NewCommerEvent(boolean others) {
        this.others = others;
    }
}
