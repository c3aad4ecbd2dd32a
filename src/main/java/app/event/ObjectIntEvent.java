package app.event;

public class ObjectIntEvent {
    public int type;
    public Object data;
    /**
     * data is not set here and starts as null.
     */
    public ObjectIntEvent(int type){
        this.type=type;
    }
}
