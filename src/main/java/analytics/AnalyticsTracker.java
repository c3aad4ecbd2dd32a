package analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics events (ad clicks/shows, splash, play, share ... see EventReporter). No
 * analytics SDK is served in this build, so each event is written to the log as
 * "event {json properties}"; null values are sent as "".
 */
public class AnalyticsTracker {
    private static final String TAG = "Analytics";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, Map<String, String> properties) {
        Map<String, String> clean = new LinkedHashMap<>();
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                clean.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : e.getValue());
            }
        }
        Log.i(TAG, event + " " + new JSONObject(clean));
    }
}
