package webclient;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Navigation callbacks of a HiveWebView. The defaults do nothing and let the page load.
 */
public class WebViewListener {

    /**
     * Every url the page requests (documents and sub-resources); called on a WebView worker
     * thread.
     */
    public void onUrlVisited(WebView webView, String url) {
    }

    public void onLoadResource(WebView webView, String url) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    /**
     * A page starts loading. Returning true stops it (the owner handled the url itself).
     */
    public boolean onPageStart(WebView webView, String url, Bitmap favicon) {
        return false;
    }

    /**
     * A link is followed inside the page. Returning true keeps the WebView from loading it.
     */
    public boolean onOverrideUrl(WebView webView, String url) {
        return false;
    }
}
