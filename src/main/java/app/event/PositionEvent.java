/*
 * Event holding a count and a position; only the position has a getter.
 */
package app.event;

public class PositionEvent {
    private int count;
    private int position;
    public PositionEvent(int count, int position){
        this.count=count;
        this.position=position;
    }

    public int getPosition() {
        return position;
    }
}
