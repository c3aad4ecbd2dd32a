/*
 * compareTo returns zero, so every instance compares equal to every other.
 */
package runtime;

public final class SortableItem implements Comparable<SortableItem> {

    @Override
    public int compareTo(SortableItem other) {
        return 0;
    }
}
