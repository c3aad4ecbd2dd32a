// Stand-in for the Getui GS SDK entry com.getui.gs.sdk.GsManager, which is not served. It only
// records that it was pre-initialised and initialised; no connection is made.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();
    private boolean preInited;
    private boolean inited;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        preInited = true;
    }

    public void init(Context context) {
        inited = true;
    }
}
