package t6;

/**
 * Progress of an app download, handed to its notification (NotificationProgress.onEvent).
 */
public class ProgressEvent {
    /** Download running (data = Float fraction done, 0..1). */
    public static final int STATE_RUNNING = 1;
    /** Download finished (data = the local file path). */
    public static final int STATE_FINISHED = 5;

    public int state;
    public Object data;
}
