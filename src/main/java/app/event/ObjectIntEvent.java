package app.event;

public class ObjectIntEvent {
    public Object type;
    public int position;
    /**
     * type is not set here and starts as null.
     */
    public ObjectIntEvent(int position){
        this.position=position;
    }
}
