/*
 * A browser screen that drives a HiveWebView through an address bar, a search-engine picker, back
 * and forward buttons, favorites, history and downloads. initViews wires every listener, picks the
 * search engine and starts a Timer whose task posts message 1, so handleMessage reruns
 * runPageScripts on the handler's thread. Page callbacks hand URLs, resources and titles to the
 * WebCallbackHub singleton; its onResult answers are wrapped as message 2 and added to the
 * PopLayout. Typed input, TextIndexEvent posts and engine changes all go through loadSearchOrUrl,
 * which decides between opening a URL and running a keyword search. onDestroy undoes the timer,
 * the EventBus registration and the hub state set up here.
 */
package com.galvivo.module.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.utils.AppConstants;
import com.galvivo.utils.MessageHandler;
import com.galvivo.utils.SharedPrefsHelper;
import com.galvivo.views.SearchEngineDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import i4.FavoriteItem;

import app.history.WebSearchHistoryDao;
import app.history.WebFavoriteDao;
import app.history.WebHistoryDao;

import app.event.TextIndexEvent;

import j7.KeyboardUtils;

import ui.ViewUtils;

import webclient.WebChromeListener;
import webclient.WebPreloader;
import webclient.WebViewListener;

import config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWeb extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, MessageHandler.MessageListener, WebCallbackHub.ResultListener, TextView.OnEditorActionListener, TextWatcher {


    /**
     * Engines come from the "config.web.search" config list, or from
     * AppConstants.defaultSearchEngines() when that list is absent.
     */
    private List<WebSearchEngine> engines;
    /**
     * Each engine URL is a template: loadSearchOrUrl replaces its "{keyword}" with the encoded
     * query, and applyCurrentEngine persists the URL.
     */
    private WebSearchEngine currentEngine;

    /**
     * The choice runs in three tiers: the engine whose URL was saved by applyCurrentEngine, then
     * the first engine with isDefault 1, then index 0. The list must therefore hold at least one
     * engine, or get(0) throws.
     */
    private WebSearchEngine selectEngine(List<WebSearchEngine> engines) {
        // The saved value is null on first run, which skips straight to the isDefault search.
        String url = SharedPrefsHelper.getInstance().getString("web_search_engine", null);
        if (url != null) {
            for (int i = 0; i < engines.size(); i++) {
                if (engines.get(i).getUrl().equals(url)) {
                    return engines.get(i);
                }
            }
        }
        for (int i = 0; i < engines.size(); i++) {
            if (engines.get(i).getIsDefault() == 1) {
                return engines.get(i);
            }
        }
        return engines.get(0);
    }

    /**
     * Holds every view looked up once from the fragment's content view, so the handlers below
     * never repeat findViewById.
     */
    static class Views {
        ImageView closeButton;
        ImageView leftButton;
        TextView engineName;
        ImageView engineIcon;
        LinearLayout engineLayout;
        EditText urlInput;
        ImageView clearButton;
        LinearLayout headerLayout;
        ImageView favoriteButton;
        ImageView backButton;
        ImageView nextButton;
        TextView urlTip;
        ImageView homeButton;
        ImageView historyButton;
        ImageView downloadButton;
        LinearLayout bottomLayout;
        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;
        View divider;
        StatefulLayout stateLayout;
        WebSearchHistoryLayout historyLayout;

        Views(View view) {
            closeButton = view.findViewById(R.id.iv_close);
            leftButton = view.findViewById(R.id.iv_left);
            engineName = view.findViewById(R.id.tv_serach_name);
            engineIcon = view.findViewById(R.id.tv_search_icon);
            engineLayout = view.findViewById(R.id.layout_serach_name);
            urlInput = view.findViewById(R.id.edit_url);
            clearButton = view.findViewById(R.id.iv_right);
            headerLayout = view.findViewById(R.id.layout_main_header);
            favoriteButton = view.findViewById(R.id.iv_favorite);
            backButton = view.findViewById(R.id.iv_back);
            nextButton = view.findViewById(R.id.iv_next);
            urlTip = view.findViewById(R.id.text_url);
            homeButton = view.findViewById(R.id.iv_home);
            historyButton = view.findViewById(R.id.iv_history);
            downloadButton = view.findViewById(R.id.iv_download);
            bottomLayout = view.findViewById(R.id.layout_bottom);
            webView = view.findViewById(R.id.web_view);
            progressView = view.findViewById(R.id.progress_view);
            popLayout = view.findViewById(R.id.pop_layout);
            divider = view.findViewById(R.id.view);
            stateLayout = view.findViewById(R.id.layout_state);
            historyLayout = view.findViewById(R.id.web_history_layout);
        }
    }

    private Views views;
    /**
     * Moves timer ticks and hub results onto the thread that MessageHandler dispatches on, where
     * the views are touched.
     */
    private MessageHandler handler;
    private Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initViews() {
        // Needed for onWebEvent to receive TextIndexEvent posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        views = new Views(this.getContentView());
        handler = new MessageHandler(this);
        timer = new Timer();
        // The first tick comes after 1000 ms, then one every 4000 ms (1 s, 5 s, 9 s, ...) for as
        // long as the fragment lives.
        timer.schedule(refreshTask, 1000, 4000);
        views.leftButton.setOnClickListener(this);
        views.clearButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        views.closeButton.setOnClickListener(this);
        views.nextButton.setOnClickListener(this);
        views.homeButton.setOnClickListener(this);
        views.urlTip.setOnClickListener(this);
        views.downloadButton.setOnClickListener(this);
        views.historyButton.setOnClickListener(this);
        views.favoriteButton.setOnClickListener(this);
        views.engineLayout.setOnClickListener(this);
        views.urlInput.setOnFocusChangeListener(this);
        views.urlInput.setOnEditorActionListener(this);
        views.urlInput.addTextChangedListener(this);

        // Page scripts reach the hub as window.HTMLOUT; runPageScripts calls HTMLOUT.processHTML
        // with the page markup.
        views.webView.addJavascriptInterface(WebCallbackHub.getInstance(), "HTMLOUT");
        // Hub results come back through onResult below.
        WebCallbackHub.getInstance().setResultListener(this);

        this.engines = ConfigManager.getInstance().getList("config.web.search", WebSearchEngine.class, AppConstants.defaultSearchEngines());
        currentEngine = selectEngine(engines);
        // Shows the chosen engine's name and writes its URL back to the preferences.
        applyCurrentEngine();

        views.webView.setWebChromeClientListener(new WebChromeListener() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Both 0 and 100 hide the bar. For example, 45 shows it at setPercent(0.45).
                if (progress == 0 || progress == 100) {
                    views.progressView.setVisibility(View.GONE);
                } else {
                    views.progressView.setVisibility(View.VISIBLE);
                    views.progressView.setPercent(progress / 100f);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title is stored in the hub and copied onto any favorite or history row keyed
                // by the current page URL.
                WebCallbackHub.getInstance().setPageTitle(title);
                WebFavoriteDao.updateExisting(webView.getUrl(), title);
                WebHistoryDao.updateValue(webView.getUrl(), title);
                showPageTitle(title);
            }
        });

        views.webView.setWebViewClientListener(new WebViewListener() {
            @RequiresApi(21)
            @Override
            public void onUrlVisited(WebView webView, String url) {
                super.onUrlVisited(webView, url);
                WebCallbackHub.getInstance().handleUrl(url);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                // Every resource URL is offered to the hub. Favicon requests are also recorded
                // against the page URL in the favorite and history tables.
                WebCallbackHub.getInstance().handleUrl(s);
                if (s.contains("favicon.ico")) {
                    WebFavoriteDao.updateExistingOther(webView.getUrl(), s);
                    WebHistoryDao.updateValueOther(webView.getUrl(), s);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The bar is hidden here as well, independent of onProgressChanged.
                views.progressView.setVisibility(View.GONE);
                updateNavButtons();
                runPageScripts();
            }

            @Override
            public boolean onPageStart(WebView view, String url, Bitmap bitmap) {
                // currentUrl is set before the hub check, so a URL the hub consumes still counts
                // for onBackPressed and the favorite button.
                currentUrl = url;
                views.popLayout.clearItems();
                // When the hub claims the URL, the method returns at once and skips the address
                // bar, hub reset, favorite state and history record.
                if (WebCallbackHub.getInstance().handleUrl(url)) {
                    return true;
                }
                super.onPageStart(view, url, bitmap);
                views.urlInput.setText(url);
                WebCallbackHub.getInstance().setPageUrl(url);
                // Clears the hub's per-page state so resources from the previous page do not carry
                // over.
                WebCallbackHub.getInstance().reset();
                updateFavoriteState();
                WebHistoryDao.touchRecord(url);
                return false;
            }

            @Override
            public boolean onOverrideUrl(WebView view, String url) {
                super.onOverrideUrl(view, url);
                setSuggestionText(null);
                boolean handled = WebCallbackHub.getInstance().handleUrl(url);
                // A match of 0 or more returns true and stops the WebView from loading the URL,
                // even when the hub handled it. The download popup appears only when the hub did
                // not handle it.
                int type = VideoUrlMatcher.match(url);
                if (type >= 0 && !handled) {
                    ToastUtils.show("点击右侧可下载播放！");
                    views.popLayout.showDownload(url);
                }
                return type >= 0;
            }
        });
    }

    /**
     * Sends the full page HTML to HTMLOUT.processHTML, asks for the src of the first video element
     * with the hub as result callback, then runs WebPreloader. It runs after each page finish and
     * on every timer tick.
     */
    private void runPageScripts() {
        // 注入js函数监听
        views.webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        views.webView.evaluateJavascript("document.querySelectorAll('video')[0].src", WebCallbackHub.getInstance());
        WebPreloader.getInstance().process(views.webView);
    }

    @Override
    public void onResult(String title, WebResource item) {
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[]{title, item};
        handler.sendMessage(message);
    }

    // 定时在主线程重新执行页面脚本
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    public void handleMessage(Message message) {
        // Code 1 reruns the page scripts and code 2 adds a hub result to the popup; other codes
        // are ignored.
        switch (message.what) {
            case 1: {
                runPageScripts();
                break;
            }
            case 2: {
                Object[] objects = (Object[]) message.obj;
                views.popLayout.addResource((WebResource) objects[1], (String) objects[0]);
                break;
            }
        }
    }

    /**
     * Empty until the first onPageStart; onBackPressed uses emptiness to mean no page has started
     * yet.
     */
    private String currentUrl = "";

    /**
     * The history overlay is closed first, but only once a page has started. Otherwise the WebView
     * steps back. A false return leaves the back press to the caller.
     */
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (views.historyLayout.getVisibility() == View.VISIBLE) {
                views.historyLayout.setVisibility(View.GONE);
                return true;
            }
        }
        if (views.webView.canGoBack()) {
            views.webView.navigateBack();
            updateNavButtons();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog lists every engine by name with the engine object as item data.
        if (v.getId() == R.id.layout_serach_name) {// 使用搜索引擎弹出
            SearchEngineDialog dialog = new SearchEngineDialog(getContext());
            List<SearchEngineDialog.EngineItem> items = new ArrayList<>();
            for (int i = 0; i < engines.size(); i++) {
                items.add(new SearchEngineDialog.EngineItem(engines.get(i).getName(), engines.get(i)));
            }
            dialog.setHeader("选择搜索引擎");
            dialog.setItems(items);
            dialog.show();
            dialog.setOnEngineSelectListener(new SearchEngineDialog.EngineSelectListener() {
                @Override
                public void onSelected(SearchEngineDialog.EngineItem item) {
                    currentEngine = (WebSearchEngine) item.data;
                    applyCurrentEngine();
                    // 如果当前正在显示建议，用新引擎重新搜索当前关键词
                    String keyword = (String) views.urlTip.getTag();
                    if (!TextUtils.isEmpty(keyword) && isSuggestionVisible()) {
                        loadSearchOrUrl(keyword);
                    }
                }
            });
        }
        if (v.getId() == R.id.iv_close) {//关闭按钮
            ViewUtils.animateClick(v);
            getActivity().finish();
        }
        // A dual-purpose button whose icon onFocusChange swaps. Without focus it reloads the
        // address-bar text as a page; with focus it clears the text.
        if (v.getId() == R.id.iv_right) {
            if (!views.urlInput.hasFocus()) {
                views.webView.loadPage(getInputText());
                ViewUtils.animateRefresh(v);
                views.urlInput.clearFocus();
            } else {
                views.urlInput.setText("");
                ViewUtils.animateClick(v);
            }
        }
        if (v.getId() == R.id.iv_back) {
            ViewUtils.animateClick(v);
            views.webView.navigateBack();
            updateNavButtons();
        }
        if (v.getId() == R.id.iv_next) {
            ViewUtils.animateClick(v);
            views.webView.navigateForward();
            updateNavButtons();
        }
        if (v.getId() == R.id.iv_download) {//下载按钮
            ViewUtils.animateClick(v);
            FragmentThunder.start(getActivity());
        }
        if (v.getId() == R.id.iv_history) {
            ViewUtils.animateClick(v);
            views.urlInput.setText("");
            views.urlInput.clearFocus();
            ActivityWebHistory.start(getActivity());
        }
        if (v.getId() == R.id.iv_favorite) {//收藏
            ViewUtils.animateClick(v);
            String url = getInputText();
            // Keywords are not page addresses, so the favorite toggles on currentUrl instead.
            if (isSearchQuery(url)) {
                url = currentUrl;
            }
            // Toggles the favorite: a missing row is created, an existing one is deleted.
            if (WebFavoriteDao.getByKey(url) == null) {
                WebFavoriteDao.touchRecord(url);
            } else {
                WebFavoriteDao.deleteByKey(url);
            }
            updateFavoriteState();
        }
        if (v.getId() == R.id.iv_home) {//清除输入框
            ViewUtils.animateClick(v);
            views.urlInput.setText("");
            views.urlInput.clearFocus();
        }
        // Tapping the tip puts the stored keyword back into the address bar and hides the tip. The
        // focus request then opens the history overlay through onFocusChange.
        if (v.getId() == R.id.text_url) {
            if (views.urlTip.getTag() != null) {
                views.urlInput.setText((String) views.urlTip.getTag());
            }
            setSuggestionText(null);
            views.urlInput.requestFocus(View.FOCUS_RIGHT);
        }
    }

    /**
     * Alpha only dims the buttons, 1.0 when navigation is possible and 0.3 when not; clicks still
     * reach navigateBack and navigateForward.
     */
    private void updateNavButtons() {
        if (views.webView.canNavigateBack()) {
            views.backButton.setAlpha(1.0f);
        } else {
            views.backButton.setAlpha(0.3f);
        }
        if (views.webView.canNavigateForward()) {
            views.nextButton.setAlpha(1.0f);
        } else {
            views.nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Persisting the URL here is what lets selectEngine restore this engine next time.
     */
    private void applyCurrentEngine() {
        views.engineName.setText(currentEngine.getName());
        SharedPrefsHelper.getInstance().putString("web_search_engine", currentEngine.getUrl());
    }

    /**
     * The star is selected when a favorite row exists for the exact text now in the address bar.
     */
    private void updateFavoriteState() {
        FavoriteItem favoriteItem = WebFavoriteDao.getByKey(getInputText());
        views.favoriteButton.setSelected(favoriteItem != null);
    }

    private String getInputText() {
        return views.urlInput.getText().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both the timer and the task stops further message 1 posts before the WebView
        // is destroyed.
        timer.cancel();
        refreshTask.cancel();
        views.webView.destroy();
        EventBus.getDefault().unregister(this);
        WebCallbackHub.getInstance().reset();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the IME search action is handled. Empty input shows a toast and still consumes the
        // event; other actions return false.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String input = getInputText();
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show("输入不能为空!");
                return true;
            }
            loadSearchOrUrl(input);
            KeyboardUtils.hideKeyboard(views.urlInput);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus shows the delete icon and the history overlay. Losing focus restores the
        // refresh icon but leaves the overlay open; loadSearchOrUrl and onBackPressed hide it.
        views.clearButton.setImageResource(b ? R.mipmap.icon_web_delete : R.mipmap.icon_web_refresh);
        if (b) {
            views.historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(TextIndexEvent event) {
        // Index 0 carries text to open, such as the URL posted when a history row is clicked.
        if (event.index == 0) {
            this.loadSearchOrUrl(event.text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void loadSearchOrUrl(String url) {
        views.urlInput.setText(url);
        if (url.startsWith("www.")) {
            url = "http://" + url;
        } else {
            setSuggestionText(null);
        }
        if (isSearchQuery(url)) {
            WebSearchHistoryDao.upsertRecord(url, currentEngine.getUrl());
            setSuggestionText(url);
            url = currentEngine.getUrl().replace("{keyword}", Uri.encode(url));
            views.historyLayout.reloadHistory();
        } else {
            setSuggestionText(null);
        }
        views.webView.clearHistory();
        views.webView.loadPage(url);
        updateNavButtons();
        WebCallbackHub.getInstance().reset();
        views.urlInput.clearFocus();
        views.historyLayout.setVisibility(View.GONE);
    }

    /**
     * Empty input is never a keyword. Anything not starting with "http", such as a bare host name
     * without a scheme, is treated as a search term.
     */
    private boolean isSearchQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !(url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Reuses the suggestion tip to show the title, leaving its keyword tag as it was.
     */
    private void showPageTitle(String title) {
        views.urlTip.setVisibility(View.VISIBLE);
        views.urlTip.setText(title);
    }


    private boolean isSuggestionVisible() {
        return views.urlTip.getVisibility() == View.VISIBLE;
    }

    /**
     * Null or empty text hides the tip and drops the tag. Other text is both shown and stored as
     * the tag that the engine dialog and tip click read back.
     */
    private void setSuggestionText(String text) {
        if (TextUtils.isEmpty(text)) {
            views.urlTip.setVisibility(View.GONE);
            views.urlTip.setTag(null);
        } else {
            views.urlTip.setVisibility(View.VISIBLE);
            views.urlTip.setText(text);
            views.urlTip.setTag(text);
        }
    }

    /**
     * Focusing also opens the history overlay through onFocusChange.
     */
    public void focusInput() {
        views.urlInput.requestFocus();
        KeyboardUtils.showKeyboard(views.urlInput);
    }
}
