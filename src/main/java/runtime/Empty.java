/*
 * Stateless singleton: the private constructor leaves INSTANCE as the only object.
 */
package runtime;

import org.jetbrains.annotations.NotNull;

public final class Empty{

    @NotNull
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
