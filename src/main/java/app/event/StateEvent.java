/*
 * Event carrying one public boolean flag set at construction.
 */
package app.event;

public class StateEvent {
    public boolean flag;
    public StateEvent(boolean flag){
        this.flag=flag;
    }
}
