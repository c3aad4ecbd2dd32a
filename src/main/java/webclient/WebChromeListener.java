package webclient;

import android.webkit.WebChromeClient;

/**
 * The page callbacks a HiveWebView's owner overrides (progress, title). It is the WebView's
 * WebChromeClient itself, so every WebChromeClient callback can be overridden the same way.
 */
public class WebChromeListener extends WebChromeClient {
}
