package app.event;

public class ProgressEvent {
    public float progress;
    public ProgressEvent(float progress){
        this.progress=progress;
    }
}
