package manager;

/**
 * A feature module held by a ModuleManager.
 */
public interface Module {
}
