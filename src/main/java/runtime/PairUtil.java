package runtime;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class PairUtil {

    /**
     * Creates a {@link Pair} from the two values.
     *
     * @param first the first object in the tuple.
     * @param second the second object in the tuple.
     * @return a 2-tuple of {@code first} and {@code second}.
     */
    @NotNull
    public static final <A, B> Pair<A, B> pair(A first, B second) {
        // Either value may be null, and nothing here checks them.
        return new Pair<>(first, second);
    }

}
