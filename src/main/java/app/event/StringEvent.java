/*
 * Event carrying one public string, which may be null.
 */
package app.event;

public class StringEvent {
    public String text;
    public StringEvent(String data){
        this.text=data;
    }
}
