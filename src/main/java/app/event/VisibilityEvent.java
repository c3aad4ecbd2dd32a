/*
 * Event carrying one public boolean status set at construction.
 */
package app.event;

public class VisibilityEvent {
    public boolean status;
    public VisibilityEvent(boolean status){
        this.status=status;
    }
}
