// Stand-in for the Getui push SDK entry com.igexin.sdk.PushManager, which is not served. It only
// records that it was pre-initialised and initialised; no push service is started.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean preInited;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        preInited = true;
    }

    public void initialize(Context context) {
        initialized = true;
    }
}
