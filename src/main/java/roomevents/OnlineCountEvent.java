package roomevents;

/** How many members are in the room now, of how many. */
public class OnlineCountEvent {
    public int onlineCount;
    public int totalCount;

    public OnlineCountEvent(int onlineCount, int totalCount) {
        this.onlineCount = onlineCount;
        this.totalCount = totalCount;
    }
}
