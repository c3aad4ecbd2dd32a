/*
 * Stateless singleton exposed through INSTANCE. Its toString returns the text kotlin.Unit, which
 * is the form Kotlin prints for Unit.
 */
package runtime;

import org.jetbrains.annotations.NotNull;

/**
 * Unit是Kotlin中只有一个值的类型，由此class实现。
 */

public final class ViewConstants {

    @NotNull
    public static final ViewConstants INSTANCE = new ViewConstants();

    private ViewConstants() {
    }

    @Override
    @NotNull
    public String toString() {
        return "kotlin.Unit";
    }
}
