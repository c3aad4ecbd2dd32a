/*
 * Single app-wide preference store named "SPTools", built on PrefsBase with the application
 * context.
 */
package com.galvivo.utils;

import y6.PrefsBase;

public class SharedPrefsHelper extends PrefsBase {
    private SharedPrefsHelper() {
        super(AppContext.appContext, "SPTools");
    }

    public static SharedPrefsHelper getInstance() {
        // The holder class creates INSTANCE the first time it is touched here, so the locked
        // branch runs only if INSTANCE is still null.
        if (SharedPrefsHelper.SingletonHolder.INSTANCE == null) {
            synchronized (SharedPrefsHelper.class) {
                if (SharedPrefsHelper.SingletonHolder.INSTANCE == null) {
                    SharedPrefsHelper.SingletonHolder.INSTANCE = new SharedPrefsHelper();
                }
            }
        }

        return SharedPrefsHelper.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static SharedPrefsHelper INSTANCE = new SharedPrefsHelper();
    }
}
