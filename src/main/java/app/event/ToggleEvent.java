/*
 * Event carrying one public boolean flag set at construction.
 */
package app.event;

public class ToggleEvent {
    public boolean flag;
    public ToggleEvent(boolean flag){
        this.flag=flag;
    }
}
