/*
 * Event carrying two public strings, stored in argument order.
 */
package app.event;

public class StringPairEvent {
    public String first;
    public String second;
    public StringPairEvent(String first,String seconds){
        this.first=first;
        this.second=seconds;
    }
}
