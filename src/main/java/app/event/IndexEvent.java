/*
 * Event with a public position and a read-only index. The one-argument constructor leaves the
 * index at zero.
 */
package app.event;

public class IndexEvent {
    private int index = 0;
    public int position;
    public IndexEvent(int position){
        this.position=position;
    }

    public int getIndex() {
        return index;
    }

    public IndexEvent(int position, int index){
        this.position=position;
        this.index=index;
    }
}
