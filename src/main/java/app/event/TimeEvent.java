/*
 * Event carrying one long time value in a public field.
 */
package app.event;

public class TimeEvent {
    public long time;
    public TimeEvent(long time){
        this.time=time;
    }
}
