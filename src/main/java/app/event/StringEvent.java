package app.event;

public class StringEvent {
    public String data;
    public StringEvent(String data){
        this.data=data;
    }
}
