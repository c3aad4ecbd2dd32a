/*
 * Event carrying one public boolean flag from its constructor argument.
 */
package app.event;

public class SwitchEvent {
    public boolean flag;
    public SwitchEvent(boolean status){
        this.flag=status;
    }
}
