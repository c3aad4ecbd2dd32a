package u6;

/**
 * EventBus message about the account and messages. type: 1 = user changed (refetch), 4 = user info
 * edited, 6 = refresh unread counts, 7 = messages read; 3/5 clear the unread info.
 */
public class EventMessage {
    public int type;

    public EventMessage(int type) {
        this.type = type;
    }
}
