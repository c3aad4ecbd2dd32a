package events;

/** The room screen finished binding to the room (client_bind answered, room info loaded). */
public class BindOverEvent {
}
