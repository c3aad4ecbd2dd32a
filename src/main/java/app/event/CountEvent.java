/*
 * Event carrying a single public int count set at construction.
 */
package app.event;

public class CountEvent {
    public int count;
    public CountEvent(int data){
        this.count=data;
    }
}
