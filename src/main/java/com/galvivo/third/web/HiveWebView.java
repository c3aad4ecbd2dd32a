/*
 * Configures a WebView for browsing and routes its page events to a listener that can be swapped.
 * Every constructor runs setup, which turns on scripts, DOM storage, wide viewport and pinch zoom,
 * and installs the inner HiveClient. HiveClient forwards each callback to whatever WebViewListener
 * is held at that moment. loadPage adds a scheme to typed addresses, and the navigation helpers
 * check the history before they move.
 */
package com.galvivo.third.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webclient.WebChromeListener;
import webclient.WebViewListener;

/**
 * The in-app browser's WebView: JavaScript and DOM storage on, page events passed to a
 * WebViewListener, and plain navigation helpers. A typed address without a scheme is loaded over
 * http.
 */
public class HiveWebView extends WebView {

    /**
     * Starts as a default listener and is never null, because setWebViewClientListener replaces
     * null with a new default. HiveClient can therefore call it without checks.
     */
    private WebViewListener viewListener = new WebViewListener();

    public HiveWebView(Context context) {
        super(context);
        setup();
    }

    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it. The setting exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Installs HiveClient, the bridge that forwards page events to viewListener.
        super.setWebViewClient(new HiveClient());
        setWebChromeClient(new WebChromeListener());
    }

    public void setWebChromeClientListener(WebChromeListener listener) {
        setWebChromeClient(listener != null ? listener : new WebChromeListener());
    }

    public void setWebViewClientListener(WebViewListener listener) {
        this.viewListener = listener != null ? listener : new WebViewListener();
    }

    /**
     * Loads an address; one without a scheme ("example.com") gets "http://". Empty does nothing.
     */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        if (!url.contains("://") && !url.startsWith("javascript:") && !url.startsWith("about:")
                && !url.startsWith("magnet:")) {
            url = "http://" + url;
        }
        loadUrl(url);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public boolean canNavigateForward() {
        return canGoForward();
    }

    public void navigateBack() {
        if (canGoBack()) {
            goBack();
        }
    }

    public void navigateForward() {
        if (canGoForward()) {
            goForward();
        }
    }

    private class HiveClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return viewListener.onOverrideUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // If the listener answers true, the load that just started is cancelled and the
            // default handling is skipped.
            if (viewListener.onPageStart(view, url, favicon)) {
                view.stopLoading();
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            viewListener.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            viewListener.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Reports the url of each intercepted request, pages and sub-resources alike, to the
            // listener. WebResourceRequest only exists from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl() != null) {
                viewListener.onUrlVisited(view, request.getUrl().toString());
            }
            // Returning null lets the WebView fetch the resource itself, so this hook only
            // observes.
            return null;
        }
    }
}
