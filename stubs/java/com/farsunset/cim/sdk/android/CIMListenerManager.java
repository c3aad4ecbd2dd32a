// Stands in for the farsunset CIM SDK's listener registry
// (com.farsunset.cim.sdk.android.CIMListenerManager), which is not served. CIMPushManager hands
// each event to the registered listeners on the main thread.
package com.farsunset.cim.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class CIMListenerManager {
    private static final List<CIMEventListener> listeners = new ArrayList<>();

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    static synchronized List<CIMEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
