package com.galvivo.module.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the video and download resources of the page shown in the browser. Urls come from the
 * WebView callbacks (handleUrl), from the page's HTML (processHTML, the "HTMLOUT" JavaScript
 * object) and from the first video element's src (as the evaluateJavascript callback). Each
 * resource is reported once per page to the ResultListener, with the page title; reset starts a
 * new page. Callbacks arrive on WebView and JavaScript threads, so the listener must hand over to
 * the main thread itself.
 */
public class WebCallbackHub implements ValueCallback<String> {

    public interface ResultListener {
        void onResult(String title, WebResource item);
    }

    private static final WebCallbackHub INSTANCE = new WebCallbackHub();
    private static final Pattern LINK = Pattern.compile(
            "(?:https?://|ftp://|magnet:\\?|thunder://|ed2k://)[^\\s\"'<>\\\\]+", Pattern.CASE_INSENSITIVE);

    private final Set<String> found = Collections.synchronizedSet(new HashSet<>());
    private WeakReference<ResultListener> listenerRef = new WeakReference<>(null);
    private volatile String pageTitle;
    private volatile String pageUrl;

    public static WebCallbackHub getInstance() {
        return INSTANCE;
    }

    public void setResultListener(ResultListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    /**
     * Forgets the resources found so far (a new page starts).
     */
    public void reset() {
        found.clear();
    }

    /**
     * Records the url when it is a resource (see VideoUrlMatcher). Returns true when the browser
     * cannot open it itself (magnet, thunder, ed2k links): the hub has taken it, and the page
     * should not try to load it.
     */
    public boolean handleUrl(String url) {
        int type = VideoUrlMatcher.match(url);
        if (type < 0) {
            return false;
        }
        report(url, type);
        return type == VideoUrlMatcher.TYPE_MAGNET || type == VideoUrlMatcher.TYPE_THUNDER
                || type == VideoUrlMatcher.TYPE_ED2K;
    }

    /**
     * The page's HTML, sent by the injected script; every resource link in it is recorded.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Matcher matcher = LINK.matcher(html);
        while (matcher.find()) {
            handleUrl(matcher.group().replace("&amp;", "&"));
        }
    }

    /**
     * A media element's src: the page's first video (a JSON string as evaluateJavascript returns
     * it, or "null"), or a source WebPreloader found (plain text). It is a video even
     * when its name has no video extension; blob: sources cannot be fetched and are skipped.
     */
    @Override
    public void onReceiveValue(String value) {
        String src = unquote(value);
        if (TextUtils.isEmpty(src) || src.startsWith("blob:")) {
            return;
        }
        if (!src.startsWith("http") && !src.startsWith("ftp")) {
            return;
        }
        int type = VideoUrlMatcher.match(src);
        report(src, type >= 0 ? type : VideoUrlMatcher.TYPE_VIDEO);
    }

    private void report(String url, int type) {
        if (!found.add(url)) {
            return;
        }
        ResultListener listener = listenerRef.get();
        if (listener != null) {
            String title = TextUtils.isEmpty(pageTitle) ? pageUrl : pageTitle;
            listener.onResult(title, new WebResource(url, type));
        }
    }

    private static String unquote(String value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        String s = value.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1).replace("\\/", "/").replace("\\u0026", "&")
                    .replace("\\\"", "\"");
        }
        return s;
    }
}
