/*
 * Event pairing an int value with the wall-clock milliseconds at its construction.
 */
package app.event;

public class TimedIntEvent {

    public int value;
    public long timestamp;

    public TimedIntEvent(int v){
        value = v;
        timestamp = System.currentTimeMillis();

    }

}
