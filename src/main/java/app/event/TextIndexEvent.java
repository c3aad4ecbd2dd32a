/*
 * Event whose index comes from the constructor; its text stays null until assigned.
 */
package app.event;

public class TextIndexEvent {
    public String text;
    public int index;
    public TextIndexEvent(int index){
        this.index=index;
    }
}
