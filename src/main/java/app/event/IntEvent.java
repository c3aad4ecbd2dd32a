package app.event;

public class IntEvent {
    public int data;
    public IntEvent(int data){
        this.data=data;
    }
}
