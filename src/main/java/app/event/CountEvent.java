package app.event;

public class CountEvent {
    public int data;
    public CountEvent(int data){
        this.data=data;
    }
}
