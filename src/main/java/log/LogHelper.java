package log;

import android.util.Log;

public class LogHelper {
    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
