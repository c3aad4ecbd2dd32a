package app.event;

/** The playback position moved (milliseconds). */
public class PlaybackProgressEvent {
    public long position;

    public PlaybackProgressEvent(long position) {
        this.position = position;
    }
}
