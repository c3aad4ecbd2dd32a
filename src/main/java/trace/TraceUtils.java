package trace;

import android.util.Log;

import com.galvivo.engineer.AppConfig;

/**
 * Tracing of video parsing, on in engineer/debug mode only.
 */
public class TraceUtils {

    public static boolean isTraceEnabled() {
        return AppConfig.getInstance().isDebug;
    }

    public static void trace(String tag, String msg) {
        if (isTraceEnabled()) {
            Log.i("trace-" + tag, String.valueOf(msg));
        }
    }
}
