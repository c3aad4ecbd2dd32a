package g5;

/** The room page's controls: guest true when the viewer may not seek (only the creator drives). */
public class ControlModeEvent {
    public boolean guest;

    public ControlModeEvent(boolean guest) {
        this.guest = guest;
    }
}
