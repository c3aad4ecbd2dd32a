package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Splits a list that is already sorted into runs of neighbours the comparator finds equal
     * (compare == 0), keeping the order. A null list gives an empty result.
     */
    public static <T> List<List<T>> groupBy(List<T> list, Comparator<T> comparator) {
        List<List<T>> groups = new ArrayList<>();
        if (list == null) {
            return groups;
        }
        List<T> current = null;
        for (T item : list) {
            if (current == null || comparator.compare(current.get(current.size() - 1), item) != 0) {
                current = new ArrayList<>();
                groups.add(current);
            }
            current.add(item);
        }
        return groups;
    }

    /** Runs the action on each item; a null list does nothing. */
    public static <T> void forEach(List<T> list, Consumer<T> action) {
        if (list == null) {
            return;
        }
        for (T item : list) {
            action.accept(item);
        }
    }

    /** The items the predicate accepts, in order; a null list gives an empty list. */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
