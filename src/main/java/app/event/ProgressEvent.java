/*
 * Event carrying one float progress value in a public field.
 */
package app.event;

public class ProgressEvent {
    public float value;
    public ProgressEvent(float progress){
        this.value=progress;
    }
}
