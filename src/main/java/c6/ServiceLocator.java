package c6;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the optional plugin providers (player, P2P, danmu, cast, Thunder, video cache). A provider
 * is registered by its class name: the class is loaded and created with its no-arg constructor,
 * and it is then found under every interface it implements. A class that is not in the build is
 * skipped, so lookups for its interfaces return null.
 */
public class ServiceLocator {
    private static final String TAG = "ServiceLocator";
    private static volatile ServiceLocator instance;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /** Returns true when the provider was created and registered. */
    public boolean register(String className) {
        Object provider;
        try {
            provider = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "provider not in this build: " + className);
            return false;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot create provider " + className, e);
            return false;
        }
        for (Class<?> type : interfacesOf(provider.getClass())) {
            services.put(type, provider);
        }
        return true;
    }

    /** The provider registered for service, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) services.get(service);
    }

    /** Same as getService. */
    public <T> T get(Class<T> service) {
        return getService(service);
    }

    private static List<Class<?>> interfacesOf(Class<?> type) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            collect(c, result);
        }
        return result;
    }

    private static void collect(Class<?> type, List<Class<?>> result) {
        for (Class<?> i : type.getInterfaces()) {
            if (!result.contains(i)) {
                result.add(i);
                collect(i, result);
            }
        }
    }
}
