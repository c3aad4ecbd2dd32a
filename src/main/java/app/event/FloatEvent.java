/*
 * Event wrapping one public float value given at construction.
 */
package app.event;

public class FloatEvent {
    public float value;
    public FloatEvent(float value){
        this.value=value;
    }
}
