/*
 * Event carrying a selected position as a public int field.
 */
package app.event;

public class SelectEvent {
    public int position;
    public SelectEvent(int position){
        this.position=position;
    }
}
