package webclient;

import android.text.TextUtils;
import android.webkit.WebView;

import com.galvivo.module.web.WebCallbackHub;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Looks through the shown page for media that is already loaded or about to be (video, audio and
 * source elements, their currentSrc, and same-origin frames) and hands each source to
 * WebCallbackHub (as a video source), so resources set up by page scripts are found too.
 */
public class WebPreloader {

    private static final WebPreloader INSTANCE = new WebPreloader();

    private static final String SCRIPT = "(function(){var out=[];"
            + "function scan(doc){try{var els=doc.querySelectorAll('video,audio,source');"
            + "for(var i=0;i<els.length;i++){var e=els[i];"
            + "if(e.currentSrc)out.push(e.currentSrc);if(e.src)out.push(e.src);}"
            + "var fr=doc.querySelectorAll('iframe');"
            + "for(var j=0;j<fr.length;j++){try{scan(fr[j].contentDocument);}catch(x){}}}catch(x){}}"
            + "scan(document);return out;})()";

    public static WebPreloader getInstance() {
        return INSTANCE;
    }

    public void process(WebView webView) {
        webView.evaluateJavascript(SCRIPT, value -> {
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                return;
            }
            try {
                JSONArray sources = new JSONArray(value);
                for (int i = 0; i < sources.length(); i++) {
                    // a media element's source is a video even without a video extension
                    WebCallbackHub.getInstance().onReceiveValue(sources.optString(i));
                }
            } catch (JSONException ignored) {
                // not a list: the page replaced the script's result
            }
        });
    }
}
