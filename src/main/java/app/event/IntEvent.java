/*
 * Event wrapping a single public int value set at construction.
 */
package app.event;

public class IntEvent {
    public int value;
    public IntEvent(int data){
        this.value=data;
    }
}
