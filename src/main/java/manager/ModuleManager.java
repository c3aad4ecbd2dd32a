package manager;

/**
 * Owner of a set of feature modules tied to a screen's lifetime.
 */
public interface ModuleManager {
    /**
     * Common teardown of a manager; implementations release their own modules after it.
     */
    default void release() {
    }
}
