// Stand-in for an obfuscated class of the Baidu mobile statistics SDK (com.baidu.mobstat), which is
// not served. MainTabActivity calls q_2.d(activity) and q_2.c(false); the SDK's meaning of these
// names is unknown. The stand-in only keeps what it was given and sends nothing anywhere.
package com.baidu.mobstat;

import android.app.Activity;

public class q_2 {
    private static String startedBy;
    private static boolean flag;

    /** Called with the main activity when it starts. */
    public static void d(Activity activity) {
        startedBy = activity == null ? null : activity.getClass().getName();
    }

    public static void c(boolean value) {
        flag = value;
    }
}
