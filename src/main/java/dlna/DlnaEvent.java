package dlna;

/**
 * Cast state from the cast module: 0 casting started, 2 casting stopped.
 */
public class DlnaEvent {
    public int state;

    public DlnaEvent(int state) {
        this.state = state;
    }
}
