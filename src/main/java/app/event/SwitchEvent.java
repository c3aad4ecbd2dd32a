package app.event;

public class SwitchEvent {
    public boolean status;
    public SwitchEvent(boolean status){
        this.status=status;
    }
}
