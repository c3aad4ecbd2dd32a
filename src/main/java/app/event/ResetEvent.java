/*
 * Field-less marker event; only its type carries the reset signal.
 */
package app.event;

public class ResetEvent {
}
